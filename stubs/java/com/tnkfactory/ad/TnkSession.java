/*
 * Stand-in for the TNK Factory ad SDK's session (com.tnkfactory.ad.TnkSession). The TNK ad
 * service can't be had here: no ad is shown, and what the app reports is only logged.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TnkSession {
	private static final String TAG = "TnkSession";

	public static void prepareInterstitialAd(Activity activity, String logicId) {
		Log.i(TAG, "no interstitial ad for " + logicId);
	}

	public static void showInterstitialAd(Activity activity) {
		Log.i(TAG, "no interstitial ad to show");
	}

	public static void setUserName(Activity activity, String userName) {
		Log.i(TAG, "user " + userName);
	}

	public static void applicationStarted(Context context) {
		Log.i(TAG, "application started");
	}

	public static void actionCompleted(Context context, String actionName) {
		Log.i(TAG, "action " + actionName);
	}

	public static void buyCompleted(Context context, String itemName) {
		Log.i(TAG, "bought " + itemName);
	}
}
