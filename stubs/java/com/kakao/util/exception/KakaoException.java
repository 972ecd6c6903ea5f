/*
 * Stand-in for the Kakao SDK v2 exception (com.kakao.util.exception.KakaoException): a
 * RuntimeException that carries the kind of failure as an ErrorType.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

	public enum ErrorType {
		CANCELED_OPERATION,
		AUTHORIZATION_FAILED
	}

	private final ErrorType errorType;

	public KakaoException(ErrorType errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
