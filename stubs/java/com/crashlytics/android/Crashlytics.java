/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting service): once started it
 * logs uncaught exceptions locally and hands them on to the previous handler.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	@Override
	protected void onStart(Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e("Crashlytics", "uncaught in " + t.getName(), e);
				if (previous != null) previous.uncaughtException(t, e);
			}
		});
	}
}
