/*
 * Turns a scheduled broadcast into a status-bar notification built from its "title" and "message"
 * extras; tapping it opens PrivaliaActivity and dismisses it.
 */
package com.privalia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solmelin.luthiel.activity.R;

public class PrivaliaAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent deleveryIntent) {

		String title = deleveryIntent.getStringExtra("title");
		String message = deleveryIntent.getStringExtra("message");

		// A broadcast lacking either extra shows nothing. The "requestCode" extra that the
		// scheduler also sets is not read here.
		if(title == null || message == null)
			return;

		NotificationManager NM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, PrivaliaActivity.class);
		// A fixed request code with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent that opens PrivaliaActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity
				(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// The title fills both the expanded title and the summary line, while the full message
		// shows in the expanded view.
		style.setBigContentTitle(title);
		style.setSummaryText(title);
		style.bigText(message);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_silhouette)
				.setContentTitle(title)
				.setTicker(message)
				.setContentText(message)
				.setAutoCancel(true)
				.setStyle(style)
				.setContentIntent(pendingIntent)
				.setDefaults(Notification.DEFAULT_VIBRATE);

		// Every notification uses id 1000, so a new one replaces any still on screen instead of
		// stacking.
		NM.notify(1000, builder.build());	
	}
}
