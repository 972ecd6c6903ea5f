package com.solmelin.deviceinfo;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the build the app runs on.
 */
public class EasyConfigMod {

	public EasyConfigMod(Context context) {
	}

	/** The emulator's build marks: generic fingerprint, SDK model or product, goldfish/ranchu hardware. */
	public boolean isRunningOnEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.contains("sdk");
	}
}
