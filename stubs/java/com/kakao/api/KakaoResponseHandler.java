/*
 * Stand-in for the first-generation Kakao SDK callback (com.kakao.api.KakaoResponseHandler): the
 * caller subclasses it and gets onComplete or onError with the HTTP status, the Kakao status and
 * the answer.
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {

	protected final Context context;

	public KakaoResponseHandler(Context context) {
		this.context = context;
	}

	protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
