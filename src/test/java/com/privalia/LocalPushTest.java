/*
 * Checks PrivaliaLocalPush and PrivaliaAlarmReceiver together. Init takes the activity, then
 * RegisterLocalPush schedules an AlarmManager alarm whose PendingIntent targets the receiver.
 * Feeding that saved intent to the receiver posts the notification, registering the same code
 * again swaps in the new extras, and UnregisterLocalPush leaves no alarm. The main looper is idled
 * after each register or unregister call, before the shadow alarm manager is read.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

	@Test
	public void registeredAlarmPostsNotificationAndUnregisterCancelsIt() {
		PrivaliaActivity activity = Robolectric.buildActivity(PrivaliaActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		PrivaliaLocalPush.Init(activity);
		PrivaliaLocalPush.RegisterLocalPush(5, 60000, "Energy", "Your energy is full");
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		// For push code 5 the PendingIntent carries request code 1005, while the notification
		// below is looked up under id 1000.
		assertEquals(1005, shadowOf(alarm.operation).getRequestCode());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PrivaliaAlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// The alarm is never fired; its saved intent goes straight to a new receiver, so only the
		// receiver's handling of the extras is covered.
		new PrivaliaAlarmReceiver().onReceive(activity, fired);
		Notification posted = shadowOf(notifications).getNotification(1000);
		assertEquals("Energy", shadowOf(posted).getContentTitle().toString());
		assertEquals("Your energy is full", shadowOf(posted).getContentText().toString());

		// Registering the same code again carries the new title and message.
		PrivaliaLocalPush.RegisterLocalPush(5, 60000, "Hearts", "Your hearts are full");
		shadowOf(Looper.getMainLooper()).idle();
		fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Hearts", fired.getStringExtra("title"));
		assertEquals("Your hearts are full", fired.getStringExtra("message"));

		PrivaliaLocalPush.UnregisterLocalPush(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void broadcastMissingAnExtraPostsNothing() {
		Context context = Robolectric.buildActivity(PrivaliaActivity.class).setup().get();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Only the title extra is set, so with the message missing no notification may be posted.
		new PrivaliaAlarmReceiver().onReceive(context, new Intent().putExtra("title", "only a title"));

		assertEquals(0, shadowOf(notifications).size());
	}
}
