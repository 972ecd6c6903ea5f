package com.solmelin.trackers;

/**
 * A custom tracking type, sent to the trackers and the server as its message.
 */
public class TrackingType {
	private final String message;

	public TrackingType(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
