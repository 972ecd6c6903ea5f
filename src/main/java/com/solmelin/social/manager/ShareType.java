package com.solmelin.social.manager;

/**
 * Share channels. getValue is the lower-case text used in logs.
 */
public enum ShareType {
	FACEBOOK("facebook"),
	KAKAO("kakao"),
	NAVER("naver"),
	INSTAGRAM("instagram"),
	MORE("more");

	private final String value;

	ShareType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
