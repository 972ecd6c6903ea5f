/*
 * Stand-in for the Kakao SDK v2 API error (com.kakao.network.ErrorResult): an error code and
 * its message.
 */
package com.kakao.network;

public class ErrorResult {

	private final int errorCode;
	private final String errorMessage;

	public ErrorResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
