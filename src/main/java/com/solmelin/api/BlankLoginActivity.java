package com.solmelin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by LoginWithUI when the login precondition fails. It shows nothing and hands the
 * "message" and "code" it was started with back to the caller with result -99.
 */
public class BlankLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("message", getIntent().getStringExtra("message"));
		data.putExtra("code", getIntent().getIntExtra("code", -999));
		setResult(-99, data);
		finish();
	}
}
