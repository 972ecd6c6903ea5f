/*
 * Receives GCM push events for the app. The constructor hands the sender id from Settings to the
 * base service and caches the shared Ilovegame instance. Registration callbacks pass ids to that
 * instance. onMessage drops a push whose "id" matches the last stored one. It handles the "ticker"
 * and "kill" message types directly. Anything else goes to generateNotification, which builds
 * either an ad notification with a custom layout and a downloaded icon, or a default big-text
 * notification. Each kind uses a fixed notification id, so a new one replaces the previous one of
 * the same kind.
 */
package com.solmelin.api.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.luthiel.library.R;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.privalia.PrivaliaActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * Static so every callback can reach it. Every use is guarded by a null check.
	 */
	public static Ilovegame iloveapi = null;

	/**
	 * The same preferences file name that ReferrerCatcher uses. Both share one file and keep
	 * separate keys.
	 */
	private final String SAHREDNAME = "IloveGameSDK";
	/**
	 * Holds only the most recent push id, not a history.
	 */
	private final String KEY_PREVPUSHID = "PrevPushId";

	public GCMIntentService() {
		super(Settings.get_sender_id());

		iloveapi = IloveApi.getInstance();
	}

	static Notification myNotification;
	static NotificationManager notificationManager;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (iloveapi != null) {
			iloveapi.GCMRegister(registrationId);
		}

		// Marked as registered on the server even when iloveapi is null and no id was forwarded.
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (iloveapi != null) {
			iloveapi.GCMUnRegister(registrationId);
		}

		Toast.makeText(getApplicationContext(), "unregister success",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Toast.makeText(getApplicationContext(),
				"Received deleted messages notification", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onError(Context context, String errorId) {
		Toast.makeText(getApplicationContext(), errorId, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Defers to the base class, which decides whether registration is retried.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		if (intent != null) {
			Log.d(TAG, "onMessage : " + intent.getExtras().toString());
			
			String message = intent.getStringExtra("message");
			String image = intent.getStringExtra("image");
			String msgtype = intent.getStringExtra("msgtype");
			String bgColor = intent.getStringExtra("bgcolor");
			String title = intent.getStringExtra("title");
			
			String mode = intent.getStringExtra("mode");
			String data = intent.getStringExtra("data");

			// Because of short-circuit evaluation, IsDuplicate runs only when an id exists. It
			// also stores the id as a side effect, so each push with an id updates the stored
			// value.
			if(intent.hasExtra("id") && IsDuplicate(context, intent.getStringExtra("id"))){
				// a push with an already seen id is not shown again
				Log.d(TAG, "IsDuplicate : true");
			}
			else{
				Log.d(TAG, "IsDuplicate : false");
				
				// "ticker" and "kill" return without a notification, and "kill" exits the process
				// only when iloveapi is set. Any other value, including an empty one, falls
				// through to generateNotification.
				if (!TextUtils.isEmpty(msgtype)) {
					if (msgtype.equals("ticker")) {
						if (iloveapi != null){
							Log.d(TAG, "message received: " + message);
							iloveapi.addTickerMessage(message);
						}
						return;
					} else if(msgtype.equals("kill")){
						if(iloveapi != null){
							System.exit(0);
						}
						return;
					}
				}
				generateNotification(context, title, message, msgtype, image, bgColor, mode, data);
			}
		}
	}
	
	/**
	 * Compares against the single stored id. For example, ids 5 then 5 give a duplicate, but 5, 6,
	 * 5 does not, because 6 overwrote 5. A non-numeric id throws inside the try, is swallowed, and
	 * yields false with nothing stored. Since the default is -1, a first push with id "-1" counts
	 * as a duplicate.
	 */
	private boolean IsDuplicate(Context context, String id) {
		boolean bDuplicated = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(SAHREDNAME, Context.MODE_PRIVATE);

			int nPushId = Integer.parseInt(id);
			int nPrevPushId = settings.getInt(KEY_PREVPUSHID, -1);
			Log.d(TAG, "PREVPUSHID : " + nPrevPushId + ", PUSHID: " + nPushId);
			if (nPrevPushId == nPushId) {
				bDuplicated = true;
			} else {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(KEY_PREVPUSHID, nPushId);
				editor.commit();
			}
		} catch (Exception e) {
		}
		return bDuplicated;
	}

	/**
	 * An empty message only logs and shows nothing. An empty title falls back to the app_push_name
	 * string. "ads" opens AdBlankActivity from a custom layout; every other type opens the default
	 * activity.
	 */
	@SuppressLint("NewApi")
	public void generateNotification(Context context, String title, String message, String msgtype, String image, String bgColor, String mode, String data) {

		if(TextUtils.isEmpty(message)) {
			Log.d(TAG, "message received: " + message);
		} else {
			if(TextUtils.isEmpty(title)) {
				title = context.getString(R.string.app_push_name);
			}

			if("ads".equals(msgtype)) {
				notificationAdvertise(context, title, message, image, bgColor, mode, data, AdBlankActivity.class);
			} else {
				makeDefaultNotification(context, title, message, R.mipmap.app_icon, mode, data, PrivaliaActivity.class);
			}
		}
	}

	private interface IconImageDownloadListener {
		public void onFail();

		public void onComplete(Bitmap _bitmap);
	}

	/**
	 * The shared ImageLoader is destroyed and re-initialised on each call, replacing any
	 * configuration set elsewhere in the process. The load is asynchronous. Failure and
	 * cancellation both call onFail, so the listener sees exactly one of its two outcomes.
	 */
	private static void downloadIconImageFromURL(Context _context, String _strURL, final IconImageDownloadListener _listener) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_context).defaultDisplayImageOptions(defaultOptions).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);

		ImageLoader.getInstance().loadImage(_strURL, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				_listener.onFail();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				_listener.onComplete(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				_listener.onFail();
			}
		});
	}

	/**
	 * On download failure the app icon is decoded instead, so an ad notification is still shown.
	 */
	private void notificationAdvertise(final Context context, final String title, final String message, final String image, final String backgroundColor, final String mode, final String data, final Class<?> activityClass) {
		downloadIconImageFromURL(context, image, new IconImageDownloadListener() { 
			@Override
			public void onFail() {
				Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
				makeAdNotification(context, title, message, largeIcon, backgroundColor, mode, data, activityClass);
			}

			@Override
			public void onComplete(Bitmap _bitmap) {
				makeAdNotification(context, title, message, _bitmap, backgroundColor, mode, data, activityClass);
			}
		});
	}

	private static int getNotificationSmallIcon() {
		return R.drawable.icon_silhouette;
	}
	
	private void makeAdNotification(Context context, String title, String message, Bitmap image, String backgroundColor, String mode, String data, final Class<?> activityCls) {
		// mode and data are added as extras only when non-empty, so the target activity must
		// handle them being absent.
		Intent notificationIntent = new Intent(context, activityCls);

		if(!TextUtils.isEmpty(mode))
		{
			notificationIntent.putExtra("mode", mode);
		}
		if(!TextUtils.isEmpty(data))
		{
			notificationIntent.putExtra("data", data);
		}
		
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity on top receives the
		// intent through onNewIntent instead of a new instance being created.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the same target
		// and replaces its extras. Tapping an older ad notification therefore delivers the newest
		// mode and data.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push);

		if(!TextUtils.isEmpty(backgroundColor)) {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. Any other text throws
			// IllegalArgumentException, and the layout's own background is kept.
			try {
				remoteViews.setInt(R.id.push_layout, "setBackgroundColor", Color.parseColor(backgroundColor));
			} catch (IllegalArgumentException e) {
			}
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setSmallIcon(getNotificationSmallIcon())
				.setContentIntent(pendingIntent)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContent(remoteViews);

		// Notification priority exists only from API 16, so older devices keep the default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		// Title and message are parsed as HTML, so pushes can carry simple markup.
		remoteViews.setTextViewText(R.id.push_text, Html.fromHtml(title));
		remoteViews.setTextViewText(R.id.push_message, Html.fromHtml(message));
		remoteViews.setImageViewBitmap(R.id.push_icon, image);

		long now = System.currentTimeMillis();
		Date date = new Date(now);

		// The pattern gives the marker before a 12-hour time. For example, 15:07 in an English
		// locale formats as "PM 03:07"; the marker text follows the default locale.
		SimpleDateFormat CurTimeFormat    = new SimpleDateFormat("a hh:mm");
		remoteViews.setTextViewText(R.id.push_date, CurTimeFormat.format(date));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Fixed id 200 means a new ad notification replaces the last one. The default path uses
		// 100, so one of each kind can be visible at once.
		notificationManager.notify(200, builder.build());
	}
	
	private static void makeDefaultNotification(Context context, String title, String message, int iconMipmapNumber, String mode, String data, final Class<?> activityCls) {
		Bitmap largeIcon;
		largeIcon = BitmapFactory.decodeResource(context.getResources(), iconMipmapNumber);

		// Unlike the ad path, no mode or data extras are attached here.
		Intent notificationIntent = new Intent(context, activityCls);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(getNotificationSmallIcon())
				.setLargeIcon(largeIcon)
				.setTicker(message)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		// The expanded view shows the whole message, where the collapsed content text may be cut
		// short.
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.setBigContentTitle(title);
		style.bigText(message);
		builder.setStyle(style);
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(100, builder.build());
	}
}
