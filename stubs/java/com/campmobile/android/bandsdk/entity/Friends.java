/*
 * Stand-in for the BAND SDK entity Friends (com.campmobile.android.bandsdk.entity).
 * The user's friend list.
 */
package com.campmobile.android.bandsdk.entity;

import java.util.List;

public class Friends {
	private final List<Friend> friendList;

	public Friends(List<Friend> friendList) {
		this.friendList = friendList;
	}

	public List<Friend> getFriendList() {
		return friendList;
	}
}
