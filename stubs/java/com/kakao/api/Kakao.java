/*
 * Stand-in for the first-generation Kakao SDK client (com.kakao.api.Kakao). Nothing goes over the
 * network. A test gives the account with setTestAccount(user, friends): user is the localUser
 * answer (user_id, nickname, profile_image_url, hashed_talk_user_id, message_blocked) and friends
 * the friends answer (app_friends_info, friends_info arrays of friends with user_id,
 * supported_device, message_blocked). login succeeds as that account and fails when none was
 * given; logout forgets the login, unregister the account too. Link messages sent are kept in
 * sentMessages.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Kakao {

	public static final List<JSONObject> sentMessages = new ArrayList<JSONObject>();

	private static JSONObject account;
	private static JSONObject friendsInfo;
	private static boolean loggedIn;

	private final String clientId;

	public static void setTestAccount(JSONObject user, JSONObject friends) {
		account = user;
		friendsInfo = friends;
		loggedIn = false;
		sentMessages.clear();
	}

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
	}

	public boolean hasTokens() {
		return loggedIn;
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		if (clientId == null || clientId.length() == 0) {
			error(handler, 400, -1, "no client id");
		} else if (account == null) {
			error(handler, 401, -1, "login canceled");
		} else {
			loggedIn = true;
			handler.onComplete(200, 0, new JSONObject());
		}
	}

	/** Login never leaves for another screen here, so there is no result to finish. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
	}

	public void localUser(KakaoResponseHandler handler) {
		if (checkLogin(handler)) {
			handler.onComplete(200, 0, account);
		}
	}

	public void logout(KakaoResponseHandler handler) {
		loggedIn = false;
		handler.onComplete(200, 0, new JSONObject());
	}

	public void unregister(KakaoResponseHandler handler) {
		if (checkLogin(handler)) {
			loggedIn = false;
			account = null;
			friendsInfo = null;
			handler.onComplete(200, 0, new JSONObject());
		}
	}

	public void friends(KakaoResponseHandler handler) {
		if (checkLogin(handler)) {
			handler.onComplete(200, 0, friendsInfo != null ? friendsInfo : new JSONObject());
		}
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, Map<String, Object> metaInfo) {
		if (!checkLogin(handler)) {
			return;
		}
		JSONObject friend = findFriend(receiverId);
		if (friend == null) {
			error(handler, 400, -10, "receiver not found");
		} else if (friend.optBoolean("message_blocked")) {
			error(handler, 400, -14, "receiver blocks messages");
		} else {
			JSONObject sent = new JSONObject();
			try {
				sent.put("receiver_id", receiverId);
				sent.put("template_id", templateId);
				sent.put("metainfo", new JSONObject(metaInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sentMessages.add(sent);
			handler.onComplete(200, 0, sent);
		}
	}

	private JSONObject findFriend(String userId) {
		if (friendsInfo == null) {
			return null;
		}
		for (String key : new String[] { "app_friends_info", "friends_info" }) {
			JSONArray list = friendsInfo.optJSONArray(key);
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject friend = list.optJSONObject(i);
				if (friend != null && friend.optString("user_id").equals(userId)) {
					return friend;
				}
			}
		}
		return null;
	}

	private boolean checkLogin(KakaoResponseHandler handler) {
		if (!loggedIn) {
			error(handler, 401, -1, "not logged in");
		}
		return loggedIn;
	}

	private static void error(KakaoResponseHandler handler, int httpStatus, int kakaoStatus, String message) {
		JSONObject result = new JSONObject();
		try {
			result.put("status", kakaoStatus);
			result.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.onError(httpStatus, kakaoStatus, result);
	}
}
