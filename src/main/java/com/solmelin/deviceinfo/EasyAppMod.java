package com.solmelin.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app: package, version and the store that installed it.
 */
public class EasyAppMod {
	private final Context context;

	public EasyAppMod(Context context) {
		this.context = context;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppVersion() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}

	/** The version code as text; "" when the package can't be read. */
	public String getAppVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? String.valueOf(info.versionCode) : "";
	}

	/** The installer's package name (e.g. com.android.vending), "" when installed by hand. */
	public String getStore() {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer != null ? installer : "";
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
