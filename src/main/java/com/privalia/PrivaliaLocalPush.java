/*
 * Schedules and cancels one-shot local notifications as alarms that later broadcast to
 * PrivaliaAlarmReceiver. Init must store an activity before either method runs, since both use it
 * as the context and to move their work onto its main thread. Both methods shift a caller's code
 * by 1000, so registering and unregistering with the same code address the same alarm.
 */
package com.privalia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PrivaliaLocalPush {

    private static Activity mActivity = null;

    public static void Init(Activity activity) {
        mActivity = activity;
    }

	public static void RegisterLocalPush(int requstCode,  long remainTime , String title, String message)
	{

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, code 5 with remainTime 60000 sets alarm 1005 for one minute from
                // now in wall-clock time.
                int privaliaReqCode = requstCode + 1000;
                long notifyTime = System.currentTimeMillis() + remainTime;

                Intent notificationIntent = new Intent(mActivity, PrivaliaAlarmReceiver.class);
                notificationIntent.putExtra("requestCode", privaliaReqCode);
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("message", message);

                // Alarms are identified by request code and receiver class; extras do not take
                // part in that match, so FLAG_UPDATE_CURRENT puts this title and message on it.
                PendingIntent deleveryIntent = PendingIntent.getBroadcast(mActivity, privaliaReqCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device when the time comes, and registering the same code
                // again replaces the earlier alarm.
                alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, deleveryIntent);
            }
        });
	}

    public static void UnregisterLocalPush(int requstCode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int privaliaReqCode = requstCode + 1000;

                Intent notificationIntent = new Intent(mActivity, PrivaliaAlarmReceiver.class);

                PendingIntent deleveryIntent = PendingIntent.getBroadcast(mActivity, privaliaReqCode, notificationIntent, 0);
                if(deleveryIntent != null) {
                    AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
                    // Removing the alarm stops delivery, and cancelling the PendingIntent as well
                    // drops it from the system.
                    alarmManager.cancel(deleveryIntent);
                    deleveryIntent.cancel();
                }
            }
        });
    }
}
