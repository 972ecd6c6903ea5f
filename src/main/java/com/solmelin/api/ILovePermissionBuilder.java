/*
 * Holds one permission request. The constructor fixes the activity, the request code and one
 * listener, and sets the other listener to null; addPermission appends entries in call order.
 * build() returns this same instance, so entries added after build still appear in getList and
 * getPermissionNameStringArray.
 */
package com.solmelin.api;

import java.util.ArrayList;

import android.app.Activity;

/**
 * The permissions an activity asks for, with the listener that gets the outcome: an
 * onPermissionCheckV2Listener and request code (checkPermissionV2) or an onPermissionCheckListener
 * (checkPermission / permissionWithUI).
 */
public class ILovePermissionBuilder {

	private final Activity activity;
	private final int requestCode;
	private final Ilovegame.onPermissionCheckV2Listener v2Listener;
	private final Ilovegame.onPermissionCheckListener listener;
	private final ArrayList<ILovePermission> list = new ArrayList<ILovePermission>();

	public ILovePermissionBuilder(Activity activity, int requestCode, Ilovegame.onPermissionCheckV2Listener v2Listener) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.v2Listener = v2Listener;
		this.listener = null;
	}

	public ILovePermissionBuilder(Activity activity, Ilovegame.onPermissionCheckListener listener) {
		this.activity = activity;
		// Code 0 in the onPermissionCheckListener form, which takes no request code.
		this.requestCode = 0;
		this.v2Listener = null;
		this.listener = listener;
	}

	public ILovePermissionBuilder addPermission(ILovePermission permission) {
		list.add(permission);
		return this;
	}

	public ILovePermissionBuilder build() {
		return this;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public Ilovegame.onPermissionCheckV2Listener getV2Listener() {
		return v2Listener;
	}

	public Ilovegame.onPermissionCheckListener getListener() {
		return listener;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter this builder.
	 */
	public ArrayList<ILovePermission> getList() {
		return list;
	}

	public String[] getPermissionNameStringArray() {
		// Names follow add order. An empty list gives an empty array, not null, so the V2 screen
		// still opens for it.
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getPermissionName();
		}
		return names;
	}
}
