/*
 * Stand-in for the Kakao SDK v2 friend entry (com.kakao.friends.response.model.FriendInfo): one
 * friend of the account given to com.kakao.auth.Session. appRegistered tells an app user (game
 * friend) from a friend who can only be invited.
 */
package com.kakao.friends.response.model;

public class FriendInfo {

	private final long id;
	private final String uuid;
	private final String profileNickname;
	private final String profileThumbnailImage;
	private final boolean allowedMsg;
	private final boolean appRegistered;

	public FriendInfo(long id, String uuid, String profileNickname, String profileThumbnailImage, boolean allowedMsg, boolean appRegistered) {
		this.id = id;
		this.uuid = uuid;
		this.profileNickname = profileNickname;
		this.profileThumbnailImage = profileThumbnailImage;
		this.allowedMsg = allowedMsg;
		this.appRegistered = appRegistered;
	}

	public long getId() {
		return id;
	}

	public String getUUID() {
		return uuid;
	}

	public String getProfileNickname() {
		return profileNickname;
	}

	public String getProfileThumbnailImage() {
		return profileThumbnailImage;
	}

	public boolean isAllowedMsg() {
		return allowedMsg;
	}

	public boolean isAppRegistered() {
		return appRegistered;
	}
}
