package com.solmelin.api;

import android.app.Activity;

/**
 * Realtime (presence) session state of the signed-in user. The SDK never creates one in this
 * build (Ilovegame.mRealtime stays null); the members keep the state they are given.
 */
public class RealTime {

	private int state;
	private String username;
	private String token;
	private Activity activity;

	public void setState(int state) {
		this.state = state;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** Keeps the activity and the jwt token the session signs in with. */
	public void startSignIn(Activity activity, String token) {
		this.activity = activity;
		this.token = token;
	}

	/** Back from pause: the session is active again if it was signed in. */
	public void onReset() {
		if (token != null)
			state = 1;
	}

	/** Paused: the session is inactive. */
	public void onClear() {
		state = 0;
	}

	/** Destroyed: drops the activity and the session. */
	public void onRemoveListener() {
		activity = null;
		token = null;
		username = null;
		state = 0;
	}
}
