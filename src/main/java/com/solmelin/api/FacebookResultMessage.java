package com.solmelin.api;

/**
 * Result of a FacebookManager call: code 0 on success, -1 on failure, and a message (the post id
 * for a feed post).
 */
public class FacebookResultMessage {
	private int code;
	private String message;

	public FacebookResultMessage(int code, String message) {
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
