/*
 * Stand-in for the OpenUDID library (org.OpenUDID.OpenUDID_manager), which gives the device a
 * lasting id. sync keeps the id stored in preferences, or else makes one from ANDROID_ID, or a
 * random one when there is none, and stores it.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;

public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String openUDID;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				byte[] bytes = new byte[8];
				new SecureRandom().nextBytes(bytes);
				StringBuilder hex = new StringBuilder();
				for (byte b : bytes) hex.append(String.format("%02x", b));
				id = hex.toString();
			}
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		openUDID = id;
	}

	/** The id made by sync, or null before it ran. */
	public static String getOpenUDID() {
		return openUDID;
	}
}
