package com.solmelin.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmelin.ilovegamesdk.R;

/**
 * T store in-app payment screen (store 3), started for result 3052 with extra type "inapp". The
 * T store billing service can't be had, so no payment is made: the screen finishes at once as
 * unpaid, with the "error" and "errorcode" extras Ilovegame reads.
 */
public class TStorePaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("error", getString(R.string.ilove_msg_purchase_error));
		result.putExtra("errorcode", "-1");
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
