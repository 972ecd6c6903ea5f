/*
 * Stand-in for the AppGuard anti-cheat library (com.nhnent.perftest.perftestAPI).
 * It does no protection: it keeps the activity it is given and, when told where to report,
 * calls that static method by name with a Base64 text, as the library reports back.
 */
package com.nhnent.perftest;

import android.app.Activity;
import android.util.Base64;

public class perftestAPI {

	public enum LANGUAGE {
		Korean(0), English(1), Japanese(2), Chinese(3);

		private final int value;

		LANGUAGE(int value) { this.value = value; }

		public int getValue() { return value; }
	}

	private static Activity activity;
	private static int language = LANGUAGE.English.getValue();
	private static int checks = 0;

	public static void p(Activity act) {
		activity = act;
	}

	public static void o(String className, String method, boolean debug) {
		String report = "start|" + (activity == null ? "" : activity.getPackageName()) + "|" + language;
		try {
			Class.forName(className.replace('/', '.'))
					.getMethod(method, String.class)
					.invoke(null, Base64.encodeToString(report.getBytes("UTF-8"), Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalStateException("AppGuard callback " + className + "." + method, e);
		}
	}

	public static void l(int lang) {
		language = lang;
	}

	public static void c() {
		checks++;
	}
}
