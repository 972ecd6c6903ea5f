/*
 * Stand-in for the Kakao SDK v2 user profile (com.kakao.usermgmt.response.model.UserProfile):
 * the Kakao account a test gives to com.kakao.auth.Session. getProperties() is the live map of
 * the user's custom properties (e.g. "msg_blocked").
 */
package com.kakao.usermgmt.response.model;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {

	private final long id;
	private final String nickname;
	private final String thumbnailImagePath;
	private final String uuid;
	private final Map<String, String> properties = new HashMap<String, String>();

	public UserProfile(long id, String nickname, String thumbnailImagePath, String uuid) {
		this.id = id;
		this.nickname = nickname;
		this.thumbnailImagePath = thumbnailImagePath;
		this.uuid = uuid;
	}

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumbnailImagePath() {
		return thumbnailImagePath;
	}

	public String getUUID() {
		return uuid;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return "UserProfile{id=" + id + ", nickname=" + nickname + ", uuid=" + uuid + ", properties=" + properties + "}";
	}
}
