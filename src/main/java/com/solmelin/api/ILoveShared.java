/*
 * Each call opens the named file with getSharedPreferences in MODE_PRIVATE; nothing is cached in
 * this class. Writes end in commit(), which saves synchronously and blocks the calling thread
 * until the file is written.
 */
package com.solmelin.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the SDK's SharedPreferences files, by (context, file, key).
 * Missing keys read as "", false, 0 (or the given default).
 */
public class ILoveShared {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String file, String key) {
		String value = prefs(context, file).getString(key, "");
		// Extra guard so callers get a non-null string even if the store hands back null.
		return value == null ? "" : value;
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	public static int getInteger(Context context, String file, String key) {
		return getInteger(context, file, key, 0);
	}

	public static int getInteger(Context context, String file, String key, int defaultValue) {
		return prefs(context, file).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String file, String key) {
		return prefs(context, file).getLong(key, 0L);
	}

	/** Stores a String, Boolean, Integer or Long under its own type. */
	public static void putObject(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context, file).edit();
		// The runtime type picks the stored type. Integer 5 goes through putInt and must be read
		// with getInteger; a Long goes through putLong and must be read with getLong. Reading with
		// the other getter throws ClassCastException. Anything else, such as Double 1.5, is stored
		// as the text "1.5".
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		editor.commit();
	}

	public static void removeWithKey(Context context, String file, String key) {
		// Removing a missing key is not an error; the file is committed unchanged.
		prefs(context, file).edit().remove(key).commit();
	}
}
