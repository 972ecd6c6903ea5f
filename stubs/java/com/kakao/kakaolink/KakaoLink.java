/*
 * Stand-in for the KakaoLink part of the Kakao SDK (com.kakao.kakaolink.KakaoLink), which hands a
 * link message to the KakaoTalk app. It builds the kakaolink:// address from the message, opens
 * it with ACTION_VIEW (throws ActivityNotFoundException when nothing handles it) and keeps the
 * last link sent.
 */
package com.kakao.kakaolink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

	private static String lastSentLink;

	private final Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink(context);
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder(context.getPackageName());
	}

	public void sendMessage(KakaoTalkLinkMessageBuilder message, Context context) {
		String link = message.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		lastSentLink = link;
	}

	/** The last kakaolink:// address handed to KakaoTalk, or null. */
	public static String getLastSentLink() {
		return lastSentLink;
	}
}
