/*
 * Stand-in for the BAND SDK entity Member (com.campmobile.android.bandsdk.entity).
 * A friend as a candidate for a band invite.
 */
package com.campmobile.android.bandsdk.entity;

public class Member {
	private final String userKey;
	private final String name;
	private final String profileImageUrl;
	private final boolean messageAllowed;
	private final boolean appMember;

	public Member(String userKey, String name, String profileImageUrl, boolean messageAllowed, boolean appMember) {
		this.userKey = userKey;
		this.name = name;
		this.profileImageUrl = profileImageUrl;
		this.messageAllowed = messageAllowed;
		this.appMember = appMember;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public boolean isMessageAllowed() {
		return messageAllowed;
	}

	public boolean isAppMember() {
		return appMember;
	}
}
