/*
 * Stand-in for the IGAWorks (adbrix) SDK's common entry (com.igaworks.IgawCommon). The IGAWorks
 * service can't be had here: what the app reports is only logged.
 */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
	private static final String TAG = "IgawCommon";

	public static void setUserId(Activity activity, String userId) {
		Log.i(TAG, "user " + userId);
	}

	public static void startApplication(Context context) {
		Log.i(TAG, "application started");
	}

	public static void startSession(Activity activity) {
		Log.i(TAG, "session started");
	}

	public static void endSession() {
		Log.i(TAG, "session ended");
	}
}
