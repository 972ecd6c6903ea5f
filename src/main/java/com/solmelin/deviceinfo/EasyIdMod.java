/*
 * Looks up the Android id in secure settings once, at construction, and keeps it in a field.
 */
package com.solmelin.deviceinfo;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's Android id.
 */
public class EasyIdMod {
	private final String androidId;

	public EasyIdMod(Context context) {
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
