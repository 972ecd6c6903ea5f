/*
 * Stand-in for the push receiver of Google's gcm.jar (com.google.android.gcm.GCMBroadcastReceiver):
 * passes each RECEIVE / REGISTRATION broadcast on to the app's GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(GCMRegistrar.serviceIntent(context, intent.getAction()).putExtras(intent));
	}
}
