package com.solmelin.api;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short user messages: toast, a one-button alert and the toast for a failed Kakao request.
 */
public class MessageUtil {

	public static void toast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void alert(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing())
					return;
				new AlertDialog.Builder(activity)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/** Toast for a Kakao request that failed: the server's message, else the two status codes. */
	public static void toastForError(final Context context, int httpStatus, int kakaoStatus, JSONObject result) {
		String text = result == null ? "" : result.optString("message");
		if (text.length() == 0)
			text = "error " + httpStatus + " / " + kakaoStatus;
		final String message = text;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
