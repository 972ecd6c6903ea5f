package com.solmelin.api.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of ad push notifications: hands the push's mode and data extras on to the app's launcher
 * activity, bringing a running one to the top, and closes.
 */
public class AdBlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			launch.putExtras(getIntent());
			launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(launch);
		}
		finish();
	}
}
