/*
 * Stand-in for the Facebook SDK 3.x login session (com.facebook.Session), together with the Graph
 * API reads and the feed / app request dialogs FacebookManager makes over it. Nothing goes over
 * the network. A test gives the account with setTestAccount(me, friends, invitableFriends);
 * opening with the login UI logs in as that account and fails when none was given; opening
 * without it reuses the token of an earlier login. closeAndClearTokenInformation() logs out.
 * get() answers "me", "me/friends" and "me/invitable_friends" ({"data": [...]}) from the given
 * users; every dialog shown is kept in dialogs (its parameters plus "action" and "id").
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	public static final List<Map<String, String>> dialogs = new ArrayList<Map<String, String>>();

	private static GraphUser account;
	private static List<GraphUser> friends;
	private static List<GraphUser> invitableFriends;
	private static String cachedToken;
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private String accessToken;

	public static void setTestAccount(GraphUser me, List<GraphUser> friendList, List<GraphUser> invitableList) {
		account = me;
		friends = friendList;
		invitableFriends = invitableList;
		cachedToken = null;
		activeSession = null;
		dialogs.clear();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Returns the session when it opened; the callback hears the outcome. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		if (callback != null) {
			session.addCallback(callback);
		}
		if (cachedToken == null && allowLoginUI && account != null) {
			cachedToken = UUID.randomUUID().toString();
		}
		session.accessToken = cachedToken;
		if (session.isOpened()) {
			session.notifyCallbacks(null);
			return session;
		}
		if (allowLoginUI) {
			session.notifyCallbacks(new Exception("Log in attempt canceled: no Facebook account"));
		}
		return null;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		cachedToken = null;
		notifyCallbacks(null);
	}

	/** Login never leaves for another screen here, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** The Graph API object at graphPath, or null when closed or unknown. */
	public JSONObject get(String graphPath) {
		if (!isOpened()) {
			return null;
		}
		if ("me".equals(graphPath)) {
			return account.getInnerJSONObject();
		}
		List<GraphUser> users;
		if ("me/friends".equals(graphPath)) {
			users = friends;
		} else if ("me/invitable_friends".equals(graphPath)) {
			users = invitableFriends;
		} else {
			return null;
		}
		JSONArray data = new JSONArray();
		for (int i = 0; users != null && i < users.size(); i++) {
			data.put(users.get(i).getInnerJSONObject());
		}
		JSONObject result = new JSONObject();
		try {
			result.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Shows the dialog (e.g. "feed", "apprequests"): answers its parameters with a new "id". */
	public Map<String, String> dialog(String action, Map<String, String> params) {
		Map<String, String> result = new HashMap<String, String>(params);
		result.put("action", action);
		result.put("id", UUID.randomUUID().toString());
		dialogs.add(result);
		return result;
	}

	private void notifyCallbacks(Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, exception);
		}
	}
}
