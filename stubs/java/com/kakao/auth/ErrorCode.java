/*
 * Stand-in for the Kakao SDK v2 API error codes (com.kakao.auth.ErrorCode). The numbers are
 * this stand-in's own; callers compare them only through getErrorCode().
 */
package com.kakao.auth;

public enum ErrorCode {
	INVALID_TOKEN_CODE(-401),
	NOT_EXIST_KAKAOTALK_USER_CODE(-501),
	NOT_SUPPORTED_OS(-510),
	MSG_DISABLED(-530),
	MSG_SENDER_RECEIVER_MONTHLY(-531),
	MSG_SENDER_DAILY(-532);

	private final int errorCode;

	ErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
