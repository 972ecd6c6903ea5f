/*
 * Stand-in for the Kakao SDK v2 KakaoTalk profile (com.kakao.kakaotalk.response.KakaoTalkProfile):
 * the KakaoTalk nickname and thumbnail of the account given to com.kakao.auth.Session.
 */
package com.kakao.kakaotalk.response;

public class KakaoTalkProfile {

	private final String nickName;
	private final String thumbnailUrl;

	public KakaoTalkProfile(String nickName, String thumbnailUrl) {
		this.nickName = nickName;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
