/*
 * Kakao channel splash that shows one logo on a white background, added in the constructor.
 */
package com.solmelin.layout.splash;

import android.app.Activity;
import android.graphics.Color;

import com.solmelin.ilovegamesdk.R;

/** Kakao channel splash: one logo. */
public class KakaoChannelSplashView extends ChannelSplashView {
	public KakaoChannelSplashView(Activity activity) {
		super(activity);
		addImage(R.drawable.ilovelayout_splash_kakao, Color.WHITE);
	}
}
