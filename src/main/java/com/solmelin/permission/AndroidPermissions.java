package com.solmelin.permission;

import android.app.Activity;

/**
 * Entry points of the runtime-permission helpers: check() tells which permissions are held,
 * result() sorts the answer of a permission request.
 */
public class AndroidPermissions {

	public static Checker check(Activity activity) {
		return new Checker(activity);
	}

	public static Result result(Activity activity) {
		return new Result(activity);
	}
}
