/*
 * Stand-in for the Kakao SDK v2 device info helper (com.kakao.util.helper.SystemInfo): builds
 * the "KA" header the Kakao API expects from the OS version, language and device model.
 */
package com.kakao.util.helper;

import android.os.Build;

import java.util.Locale;

public class SystemInfo {

	public static String getKAHeader() {
		return "os/android-" + Build.VERSION.SDK_INT + " lang/" + Locale.getDefault().toString().replace('_', '-')
				+ " device/" + Build.MODEL;
	}
}
