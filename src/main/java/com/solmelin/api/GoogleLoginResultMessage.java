package com.solmelin.api;

/**
 * Result of a GoogleManager call: a GoogleManager.LISTENER_RESULT_* code (or 999) and a message.
 */
public class GoogleLoginResultMessage {
	private int code;
	private String message;

	public GoogleLoginResultMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
