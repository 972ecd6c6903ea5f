package com.solmelin.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * Facts about the device: model, OS, language, root and form factor.
 */
public class EasyDeviceMod {
	private static final String[] SU_DIRS = { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
			"/data/local/xbin/", "/data/local/bin/" };

	public EasyDeviceMod(Context context) {
	}

	public String getModel() {
		return Build.MODEL;
	}

	/** The release, e.g. "7.0". */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** A test-keys build or an su binary means rooted. */
	public boolean isDeviceRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String dir : SU_DIRS) {
			if (new File(dir + "su").exists())
				return true;
		}
		return false;
	}

	/** 1 phone, 2 phablet (6.5 inch and up), 3 tablet (7 inch and up), 4 tv. */
	public int getDeviceType(Activity activity) {
		Configuration config = activity.getResources().getConfiguration();
		if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION)
			return 4;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
		if (inches >= 7)
			return 3;
		if (inches >= 6.5)
			return 2;
		return 1;
	}
}
