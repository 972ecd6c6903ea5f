/*
 * Stand-in for the IGAWorks SDK's install-referrer receiver (com.igaworks.IgawReceiver). It keeps
 * the referrer it gets in its own preferences.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			context.getSharedPreferences("igaw_referrer", 0).edit().putString("referrer", referrer).commit();
	}
}
