/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), with the
 * real constant values. The stand-in's sign-in screen is no screen: its resolution answers the
 * activity's onActivityResult at once, RESULT_OK when a Google account has been given to
 * GoogleApiClient.setAccount by then, else RESULT_CANCELED (the user backed out).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int SERVICE_INVALID = 9;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean hasResolution() {
		return statusCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution())
			return;
		final Method onActivityResult;
		try {
			onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
		} catch (Exception e) {
			throw new IntentSender.SendIntentException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				int resultCode = GoogleApiClient.getAccount() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				try {
					onActivityResult.invoke(activity, requestCode, resultCode, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + "}";
	}
}
