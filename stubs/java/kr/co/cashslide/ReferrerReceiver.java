/*
 * Stand-in for the Cashslide SDK's install-referrer receiver (kr.co.cashslide.ReferrerReceiver).
 * It keeps the referrer it gets in its own preferences. The Cashslide service can't be had here:
 * the conversions the app reports are only logged, with that referrer.
 */
package kr.co.cashslide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	private static final String PREFS = "cashslide_referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			context.getSharedPreferences(PREFS, 0).edit().putString("referrer", referrer).commit();
	}

	public static void appFirstLaunched(Context context, String appKey) {
		Log.i("Cashslide", "first launch, app " + appKey + ", referrer " + getReferrer(context));
	}

	public static void actionCompleted(Context context, String appKey, String action) {
		Log.i("Cashslide", "action " + action + ", app " + appKey + ", referrer " + getReferrer(context));
	}

	private static String getReferrer(Context context) {
		return context.getSharedPreferences(PREFS, 0).getString("referrer", "");
	}
}
