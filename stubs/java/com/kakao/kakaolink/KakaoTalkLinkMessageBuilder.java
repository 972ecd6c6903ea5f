/*
 * Stand-in for the Kakao SDK's KakaoTalk link message builder
 * (com.kakao.kakaolink.KakaoTalkLinkMessageBuilder): collects text, image and link and writes
 * them as a kakaolink://send address.
 */
package com.kakao.kakaolink;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {

	private final Uri.Builder link;

	KakaoTalkLinkMessageBuilder(String appId) {
		link = new Uri.Builder().scheme("kakaolink").authority("send").appendQueryParameter("appid", appId);
	}

	public KakaoTalkLinkMessageBuilder addText(String text) {
		link.appendQueryParameter("text", text);
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String src) {
		link.appendQueryParameter("image", src);
		return this;
	}

	public KakaoTalkLinkMessageBuilder addWebLink(String text, String url) {
		link.appendQueryParameter("linktext", text == null ? url : text);
		link.appendQueryParameter("linkurl", url);
		return this;
	}

	public String build() {
		return link.build().toString();
	}
}
