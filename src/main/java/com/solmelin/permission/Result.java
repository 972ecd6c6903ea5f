package com.solmelin.permission;

import java.util.ArrayList;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Sorts the answer of a permission request (onRequestPermissionsResult): Action0 when every
 * requested permission was granted, otherwise Action1 with the granted and the denied ones.
 * An interrupted request (empty answer) reports nothing.
 */
public class Result {

	public interface Action0 {
		public void call();
	}

	public interface Action1 {
		public void call(String[] hasPermissions, String[] noPermissions);
	}

	private final Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];
	private Action0 grantedAction;
	private Action1 deniedAction;

	Result(Activity activity) {
		this.activity = activity;
	}

	public Result addPermissions(int requestCode, String[] permissions) {
		this.requestCode = requestCode;
		this.permissions = permissions == null ? new String[0] : permissions;
		return this;
	}

	public Result putActions(int requestCode, Action0 granted, Action1 denied) {
		this.requestCode = requestCode;
		grantedAction = granted;
		deniedAction = denied;
		return this;
	}

	/** Feeds the request's answer; a permission without a granted answer counts as denied. */
	public void result(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != this.requestCode || permissions == null || permissions.length == 0)
			return;

		ArrayList<String> granted = new ArrayList<String>();
		ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				granted.add(permissions[i]);
			else
				denied.add(permissions[i]);
		}

		if (denied.isEmpty()) {
			if (grantedAction != null)
				grantedAction.call();
		} else {
			if (deniedAction != null)
				deniedAction.call(granted.toArray(new String[0]), denied.toArray(new String[0]));
		}
	}
}
