package com.solmelin.trackers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;

import org.json.JSONObject;

/**
 * Sends what brought the user to the app to the platform server (Ilovegame.deepLinkProc):
 * action 1 the install referrer ReferrerCatcher kept, action 2 the deep link that started the
 * activity.
 */
public class DeeplinkReferralCatcher {
	public static final int ACTION_REFERRAL = 1;
	public static final int ACTION_DEEPLINK = 2;

	private final Activity activity;
	private final Ilovegame api;

	public DeeplinkReferralCatcher(Activity activity, Ilovegame api) {
		this.activity = activity;
		this.api = api;
	}

	/** With once, a referral the server took (1000) is forgotten, so it is sent only once. */
	public void appendAction(int action, final boolean once) {
		final SharedPreferences prefs = activity.getSharedPreferences(Ilovegame.SDK_PREFERENCE, 0);
		String referrer = null;
		if (action == ACTION_REFERRAL) {
			referrer = prefs.getString(Ilovegame.PREKEY_REFERRAL_URL, null);
		} else if (action == ACTION_DEEPLINK) {
			Uri data = activity.getIntent().getData();
			referrer = data != null ? data.toString() : null;
		}
		if (TextUtils.isEmpty(referrer))
			return;
		final boolean stored = action == ACTION_REFERRAL;
		api.deepLinkProc(referrer, new ILoveResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				if (once && stored && statusCode == 1000)
					prefs.edit().remove(Ilovegame.PREKEY_REFERRAL_URL).commit();
			}
		});
	}
}
