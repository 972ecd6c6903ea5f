/*
 * Stand-in for the TNK Factory ad SDK's install-referrer receiver (com.tnkfactory.ad.TnkReceiver).
 * It keeps the referrer it gets in its own preferences.
 */
package com.tnkfactory.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TnkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			context.getSharedPreferences("tnk_referrer", 0).edit().putString("referrer", referrer).commit();
	}
}
