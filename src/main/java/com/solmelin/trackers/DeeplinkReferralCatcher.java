package com.solmelin.trackers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;

import org.json.JSONObject;

/**
 * Sends what brought the user to the app to the platform server (Ilovegame.deepLinkProc): action 1
 * (the only one Ilovegame asks for) the install referrer ReferrerCatcher kept.
 */
public class DeeplinkReferralCatcher {
	public static final int ACTION_REFERRAL = 1;

	private final Activity activity;
	private final Ilovegame api;

	public DeeplinkReferralCatcher(Activity activity, Ilovegame api) {
		this.activity = activity;
		this.api = api;
	}

	/** With once, a referral the server took (1000) is forgotten, so it is sent only once. */
	public void appendAction(int action, final boolean once) {
		if (action != ACTION_REFERRAL)
			return;
		final SharedPreferences prefs = activity.getSharedPreferences(Ilovegame.SDK_PREFERENCE, Context.MODE_PRIVATE);
		String referrer = prefs.getString(Ilovegame.PREKEY_REFERRAL_URL, null);
		if (TextUtils.isEmpty(referrer))
			return;
		api.deepLinkProc(referrer, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				if (once && statusCode == 1000)
					prefs.edit().remove(Ilovegame.PREKEY_REFERRAL_URL).commit();
			}
		});
	}
}
