/*
 * Stand-in for the BAND SDK entity Profile (com.campmobile.android.bandsdk.entity).
 * The logged-in user's profile.
 */
package com.campmobile.android.bandsdk.entity;

public class Profile {
	private final String userKey;
	private final String userName;
	private final String profileImageUrl;

	public Profile(String userKey, String userName, String profileImageUrl) {
		this.userKey = userKey;
		this.userName = userName;
		this.profileImageUrl = profileImageUrl;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserName() {
		return userName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
