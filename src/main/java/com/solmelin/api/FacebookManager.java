/*
 * Keeps Facebook login state in the SDK's active Session and reports it through one shared
 * statusCallback. That callback forwards every session change to the optional status listener and
 * completes a pending login. login stores its listener in mLoginListener before opening the
 * session with a login screen, and the callback clears it once the session opens or an exception
 * arrives. The host activity must forward onStart, onStop and onActivityResult, so that the
 * callback stays attached and the session can finish an interactive login. Profile and friend
 * reads go through graph, while invite and post first require an open session and answer
 * closedMessage otherwise.
 */
package com.solmelin.api;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook login, profile, friends, invites and feed posts over the Facebook SDK 3.x session
 * (login type 4 and account linking). Results come back through the nested listeners.
 */
public class FacebookManager {
	/**
	 * Code carried in FacebookResultMessage and in the code argument of the onSuccess callbacks.
	 */
	private static final int LISTENER_RESULT_OK = 0;
	private static final int LISTENER_RESULT_ERROR = -1;

	/**
	 * Optional observer of every session change, including the silent reopen from initSession;
	 * null means none.
	 */
	private FacebookSessionStatusListener mSessionStatusListener;
	/**
	 * Listener of the login in progress, null when none is pending. A second login before the
	 * first ends replaces it, and the first listener never hears back.
	 */
	private FacebookResultListener mLoginListener;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, Exception exception) {
			if (mSessionStatusListener != null) {
				mSessionStatusListener.onSessionStatus(session);
			}
			// A pending login ends when the session opens or fails.
			FacebookResultListener listener = mLoginListener;
			if (listener == null) {
				return;
			}
			if (session.isOpened()) {
				// Cleared before the call, so a later status change cannot report the same login
				// twice.
				mLoginListener = null;
				listener.onSuccess(new FacebookResultMessage(LISTENER_RESULT_OK, ""));
			} else if (exception != null) {
				mLoginListener = null;
				listener.onError(new FacebookResultMessage(LISTENER_RESULT_ERROR, exception.getMessage()));
			}
		}
	};

	public interface FacebookSessionStatusListener {
		public void onSessionStatus(Session session);
	}

	public interface FacebookResultListener {
		public void onSuccess(FacebookResultMessage message);
		public void onError(FacebookResultMessage message);
	}

	public interface FacebookLocalUserListener {
		public void onSuccess(int code, GraphUser me);
		public void onError(FacebookResultMessage message);
	}

	public interface FacebookGetFriendListener {
		public void onSuccess(int code, List<GraphUser> users);
		public void onError(FacebookResultMessage message);
	}

	public interface FacebookGetInviteListener {
		public void onSuccess(int code, JSONArray invitableFriends);
		public void onError(FacebookResultMessage message);
	}

	public interface FacebookInviteSuccessListener {
		public void onSuccess(int code, String userid);
		public void onError(FacebookResultMessage message);
	}

	/** Reopens the session from the token of an earlier login, without showing a login screen. */
	public void initSession(Activity activity) {
		Session.openActiveSession(activity, false, Settings.get_facebookPermission(), statusCallback);
	}

	public void setSessionStatusListener(FacebookSessionStatusListener listener) {
		mSessionStatusListener = listener;
	}

	public boolean isOpened() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public void login(Activity activity, FacebookResultListener listener) {
		// Set before opening, so the callback finds it even if the session reports its result
		// during openActiveSession.
		mLoginListener = listener;
		Session.openActiveSession(activity, true, Settings.get_facebookPermission(), statusCallback);
	}

	public String getAccessToken() {
		Session session = Session.getActiveSession();
		return session != null ? session.getAccessToken() : null;
	}

	public String getProfileImageUrl(String id) {
		// Fills the id into the Graph picture address at the large size; it makes no request and
		// does not check the id.
		return "https://graph.facebook.com/" + id + "/picture?type=large";
	}

	public void localUser(FacebookLocalUserListener listener) {
		JSONObject me = graph("me");
		// A null from graph, whether from no active session or no result, goes to onError as the
		// closed-session message.
		if (me == null) {
			listener.onError(closedMessage());
			return;
		}
		listener.onSuccess(LISTENER_RESULT_OK, new GraphUser(me));
	}

	/** The listener may be null. */
	public void logout(Activity activity, FacebookResultListener listener) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Closing and clearing the token leaves initSession nothing to reopen later.
			session.closeAndClearTokenInformation();
		}
		if (listener != null) {
			listener.onSuccess(new FacebookResultMessage(LISTENER_RESULT_OK, ""));
		}
	}

	/** Friends who use the app. */
	public void getFriends(Activity activity, FacebookGetFriendListener listener) {
		JSONObject result = graph("me/friends");
		if (result == null) {
			listener.onError(closedMessage());
			return;
		}
		List<GraphUser> users = new ArrayList<GraphUser>();
		JSONArray data = result.optJSONArray("data");
		// A missing "data" array gives an empty list rather than an error.
		for (int i = 0; data != null && i < data.length(); i++) {
			users.add(new GraphUser(data.optJSONObject(i)));
		}
		listener.onSuccess(LISTENER_RESULT_OK, users);
	}

	/** Friends who can be invited, as the Graph API's JSON items (id, name, picture.data.url). */
	public void getInviteFriends(Activity activity, FacebookGetInviteListener listener) {
		JSONObject result = graph("me/invitable_friends");
		if (result == null) {
			listener.onError(closedMessage());
			return;
		}
		JSONArray data = result.optJSONArray("data");
		// An absent array becomes an empty one, so onSuccess never passes null.
		listener.onSuccess(LISTENER_RESULT_OK, data != null ? data : new JSONArray());
	}

	/** Sends an app request to userid; the listener gets the recipient Facebook reports. */
	public void invite(Activity activity, String userid, String title, String content, FacebookInviteSuccessListener listener) {
		// isOpened also proves that the active session is non-null, which the dialog call below
		// relies on.
		if (!isOpened()) {
			listener.onError(closedMessage());
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("to", userid);
		params.put("title", title);
		params.put("message", content);
		Map<String, String> result = Session.getActiveSession().dialog("apprequests", params);
		listener.onSuccess(LISTENER_RESULT_OK, result.get("to"));
	}

	/** Posts to the feed; the listener's message is the post id. */
	public void post(Activity activity, String name, String message, String caption, String description, String link, String picture, FacebookResultListener listener) {
		if (!isOpened()) {
			listener.onError(closedMessage());
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("message", message);
		params.put("caption", caption);
		params.put("description", description);
		params.put("link", link);
		params.put("picture", picture);
		Map<String, String> result = Session.getActiveSession().dialog("feed", params);
		listener.onSuccess(new FacebookResultMessage(LISTENER_RESULT_OK, result.get("id")));
	}

	public void onStart() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// onStart attaches the callback and onStop detaches it, so changes while the activity
			// is stopped reach neither listener.
			session.addCallback(statusCallback);
		}
	}

	public void onStop() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(statusCallback);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Hands the login screen's result to the session, which is how an interactive login
			// started by login() finishes and reaches statusCallback.
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	private JSONObject graph(String graphPath) {
		Session session = Session.getActiveSession();
		// Shared by the Graph reads; when there is no active session it gives null, which callers
		// report as closedMessage.
		return session != null ? session.get(graphPath) : null;
	}

	private FacebookResultMessage closedMessage() {
		return new FacebookResultMessage(LISTENER_RESULT_ERROR, "Facebook session is not open");
	}
}
