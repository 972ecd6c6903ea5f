package com.solmelin.listener;

import org.json.JSONObject;

/**
 * Result of Ilovegame.Login: success, retry (status 1001), failure, or an unregistered account.
 */
public interface LoginResponseListener {
	public void onSuccess();
	public void onRetry();
	public void onFail(int statusCode, JSONObject response);
	public void onUnregistered(JSONObject response);
}
