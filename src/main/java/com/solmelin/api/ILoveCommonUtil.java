package com.solmelin.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Static helpers of the SDK: resources, screen, manifest meta-data, device and locale values.
 */
public class ILoveCommonUtil {

	public static String getStringByRes(Context context, int resId) {
		return context.getString(resId);
	}

	/** Id of a resource given as "@drawable/name" (or "name") of the given type and package; 0 if missing. */
	public static int getResourceId(Context context, String name, String type, String packageName) {
		String entry = name.substring(name.indexOf('/') + 1);
		return context.getResources().getIdentifier(entry, type, packageName);
	}

	public static Point getScreenRealSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		return size;
	}

	/** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
	public static int getScreenOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	/** Value of a manifest application <meta-data> as text, "" if absent. */
	public static String getMetaData(Activity activity, String key) {
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = ai.metaData;
			if (data != null && data.get(key) != null)
				return String.valueOf(data.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasDeviceFeature(Activity activity, String feature) {
		return activity.getPackageManager().hasSystemFeature(feature);
	}

	/** First e-mail address among the device's accounts, "" if none can be read. */
	public static String getEmail(Context context) {
		try {
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (account.name != null && account.name.contains("@"))
					return account.name;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Offset of the device time zone from UTC, e.g. "+0900". */
	public static String getTimeZone() {
		return new SimpleDateFormat("Z", Locale.US).format(new Date());
	}

	public static String getMCC(Context context) {
		String operator = getNetworkOperator(context);
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getMNC(Context context) {
		String operator = getNetworkOperator(context);
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	private static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	/**
	 * SDK language code of a "language-country" tag: the lower-case language ("ko-KR" gives "ko"),
	 * except Chinese, which keeps its country ("zh-TW" gives "zh-tw").
	 */
	public static String getLanguageCode(String tag) {
		if (tag == null)
			return "";
		String[] parts = tag.toLowerCase(Locale.US).split("[-_]");
		if (parts.length > 1 && parts[0].equals("zh") && parts[1].length() > 0)
			return parts[0] + "-" + parts[1];
		return parts.length > 0 ? parts[0] : "";
	}

	/** Switches the activity's and the application's resources to the given locale. */
	public static void setLocale(Activity activity, Locale locale) {
		updateLocale(activity.getResources(), locale);
		updateLocale(activity.getApplicationContext().getResources(), locale);
	}

	@SuppressWarnings("deprecation")
	private static void updateLocale(Resources res, Locale locale) {
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
