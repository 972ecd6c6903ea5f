package com.solmelin.api;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

/**
 * Permission screen of Ilovegame.permissionWithUI: shows the permissions of the builder stored
 * in Settings, asks for them through Ilovegame.checkPermissionV2 / RequestPermissionsV2Result and
 * ends in the builder's listener once no required one is missing. A required refusal keeps the
 * screen (a V2 listener gets refusePermission); cancel or back closes it without a result.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ILovePermissionActivityV2 extends ILovePermissionActivity {

	private static final int REQUEST_CODE = 9930;

	private ILovePermissionBuilder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		builder = Settings.get_permissionbuilder();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String[] getPermissions() {
		return builder == null ? null : builder.getPermissionNameStringArray();
	}

	@Override
	protected void requestPermission() {
		ILovePermissionBuilder request = new ILovePermissionBuilder(this, REQUEST_CODE, new Ilovegame.onPermissionCheckV2Listener() {
			@Override
			public void hasPermission() {
				onGranted();
			}

			@Override
			public void noPermission(String[] permissions) {
				requestPermissions(permissions, REQUEST_CODE);
			}

			@Override
			public void refusePermission(String[] permissions) {
				if (builder.getV2Listener() != null) {
					finish();
					builder.getV2Listener().refusePermission(permissions);
				}
			}
		});
		for (ILovePermission permission : builder.getList()) {
			request.addPermission(permission);
		}
		Ilovegame.checkPermissionV2(request.build());
	}

	@Override
	protected void onGranted() {
		finish();
		if (builder.getListener() != null)
			builder.getListener().onResult();
		else if (builder.getV2Listener() != null)
			builder.getV2Listener().hasPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Ilovegame.RequestPermissionsV2Result(this, requestCode, permissions, grantResults);
	}
}
