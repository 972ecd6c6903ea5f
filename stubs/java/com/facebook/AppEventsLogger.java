/*
 * Stand-in for the Facebook SDK 3.x app events logger (com.facebook.AppEventsLogger). Facebook's
 * service can't be had here: the app events are only logged.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "app activated");
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "app deactivated");
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "purchase " + purchaseAmount + " " + currency);
	}
}
