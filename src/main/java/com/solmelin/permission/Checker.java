package com.solmelin.permission;

import java.util.ArrayList;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks which of the given permissions the app holds. check() calls the Action0 with all of
 * them when every one is held, otherwise the Action1 with the missing ones.
 */
public class Checker {

	public interface Action0 {
		public void call(String[] permissions);
	}

	public interface Action1 {
		public void call(String[] permissions);
	}

	private final Activity activity;
	private String[] permissions = new String[0];
	private Action0 hasAction;
	private Action1 noAction;

	Checker(Activity activity) {
		this.activity = activity;
	}

	public Checker permissions(String... permissions) {
		this.permissions = permissions == null ? new String[0] : permissions;
		return this;
	}

	public Checker hasPermissions(Action0 action) {
		hasAction = action;
		return this;
	}

	public Checker noPermissions(Action1 action) {
		noAction = action;
		return this;
	}

	public void check() {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty()) {
			if (hasAction != null)
				hasAction.call(permissions);
		} else {
			if (noAction != null)
				noAction.call(missing.toArray(new String[0]));
		}
	}
}
