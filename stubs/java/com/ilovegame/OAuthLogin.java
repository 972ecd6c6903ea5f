/*
 * Stand-in for the publisher's own sign-in service client (com.ilovegame.OAuthLogin, the
 * "ILOVE" account of login type 1). Nothing goes over the network. A test gives the account with
 * setTestAccount(username, nickname, email); login succeeds as that account and fails when none
 * was given; localUser answers the account as JSON (username, nickname, email); logout forgets
 * the login, unregister the account too.
 */
package com.ilovegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {

	private static final int RESULT_OK = 0;
	private static final int RESULT_ERROR = -1;

	private static OAuthLogin instance;
	private static JSONObject account;
	private static String token;

	private Activity activity;
	private Context context;

	public static void setTestAccount(String username, String nickname, String email) {
		account = new JSONObject();
		try {
			account.put("username", username);
			account.put("nickname", nickname);
			account.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		token = null;
	}

	public static synchronized OAuthLogin getInstance() {
		if (instance == null) {
			instance = new OAuthLogin();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean hasToken() {
		return token != null;
	}

	/** Login never leaves for another screen here, so there is no result to finish. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void login(Activity activity, RequestResultListener listener) {
		if (account == null) {
			listener.onError(RESULT_ERROR, "login canceled");
			return;
		}
		token = UUID.randomUUID().toString();
		listener.onSuccess(RESULT_OK, "");
	}

	public void localUser(RequestResultListener listener) {
		if (token == null) {
			listener.onError(RESULT_ERROR, "not logged in");
			return;
		}
		listener.onSuccess(RESULT_OK, account.toString());
	}

	public void logout(RequestResultListener listener) {
		token = null;
		listener.onSuccess(RESULT_OK, "");
	}

	public void unregister(RequestResultListener listener) {
		if (token == null) {
			listener.onError(RESULT_ERROR, "not logged in");
			return;
		}
		token = null;
		account = null;
		listener.onSuccess(RESULT_OK, "");
	}
}
