/*
 * Stand-in for Google AdWords conversion tracking's install-referrer receiver
 * (com.google.ads.conversiontracking.InstallReceiver). It keeps the referrer it gets in its own
 * preferences. The AdWords service can't be had here: the conversions the app reports are only
 * logged, with that referrer.
 */
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {
	private static final String PREFS = "adwords_referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			context.getSharedPreferences(PREFS, 0).edit().putString("referrer", referrer).commit();
	}

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
		Log.i("AdWordsConversion", "conversion " + conversionId + "/" + label + " value " + value + (repeatable ? "" : " (once)")
				+ ", referrer " + context.getSharedPreferences(PREFS, 0).getString("referrer", ""));
	}
}
