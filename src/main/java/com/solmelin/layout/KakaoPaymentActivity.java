package com.solmelin.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmelin.ilovegamesdk.R;

/**
 * Kakao in-app payment screen (store 12), started for result 3052. The Kakao billing service
 * can't be had, so no payment is made: the screen finishes at once as unpaid, with the "error"
 * and "errorcode" extras Ilovegame reads.
 */
public class KakaoPaymentActivity extends Activity {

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
