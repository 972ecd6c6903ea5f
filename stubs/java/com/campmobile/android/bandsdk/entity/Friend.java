/*
 * Stand-in for the BAND SDK entity Friend (com.campmobile.android.bandsdk.entity).
 * One BAND friend of the user.
 */
package com.campmobile.android.bandsdk.entity;

public class Friend {
	private final String userKey;

	public Friend(String userKey) {
		this.userKey = userKey;
	}

	public String getUserKey() {
		return userKey;
	}
}
