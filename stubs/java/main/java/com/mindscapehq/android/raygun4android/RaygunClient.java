/*
 * Stand-in for the Raygun crash-reporting client (raygun4android RaygunClient). It sends nothing:
 * it keeps the API key, user and custom data, and its exception handler logs an uncaught
 * exception with them locally before passing it on to the previous handler.
 */
package main.java.com.mindscapehq.android.raygun4android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class RaygunClient {

	private static final String TAG = "Raygun";

	private static Context context;
	private static String apiKey;
	private static RaygunUserInfo user;
	private static Map<String, String> userCustomData = new HashMap<String, String>();

	public static void Init(Context ctx, String key) {
		context = ctx;
		apiKey = key;
	}

	public static void AttachExceptionHandler() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e(TAG, "crash in " + (context == null ? "?" : context.getPackageName())
						+ (user == null ? "" : ", user " + user.Identifier + " / " + user.FullName + " / " + user.Email)
						+ ", data " + userCustomData, throwable);
				if (previous != null) previous.uncaughtException(thread, throwable);
			}
		});
	}

	public static void SetUserCustomData(Map<String, String> data) {
		userCustomData = data;
	}

	public static Map<String, String> GetUserCustomData() {
		return userCustomData;
	}

	public static void SetUser(RaygunUserInfo userInfo) {
		user = userInfo;
	}
}
