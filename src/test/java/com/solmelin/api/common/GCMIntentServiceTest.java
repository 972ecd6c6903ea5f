/*
 * Drives the push path end to end under Robolectric. Login starts the push service to register,
 * each fake GCM broadcast starts it again, and the resulting views or notifications are read back.
 * runStartedService does Android's part: it builds GCMIntentService from the last started intent
 * and waits until the service stops itself. Every login or push must therefore be followed by
 * runStartedService. Ticker messages are drawn over the game, ads use notification id 200 and
 * other messages id 100. A repeated id or an empty message shows nothing, and a kill message exits
 * the process.
 */
package com.solmelin.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;import com.privalia.PrivaliaActivity;
import com.privalia.SdkHarness;
import com.solmelin.luthiel.library.R;
import com.solmelin.server.Account;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote push: registration after login, then the kinds of push message. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's NotificationManager keeps posted notifications, so the tests read them back by
	 * id.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the push service on the intent it was last started with (as Android would), until it has handled it. */
	private static void runStartedService() throws Exception {
		// Robolectric only records started services; nothing runs until the test builds the
		// service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("push service not started", started);
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		final GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// The service works off the main thread, so the test waits for stopSelf. Idling then runs
		// anything the service posted to the UI.
		SdkHarness.await(() -> shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A push from Google's server: the GCM receiver gets it and starts the push service. */
	private void push(String... extras) throws Exception {
		// The GCM action, the app's package as category and an explicit package make the broadcast
		// reach this app's receiver.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
		// Extras are read as key, value pairs; an odd count would throw at extras[i + 1].
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(intent);
		// The receiver runs on the main looper and starts the service there, so the looper is
		// idled before the service is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
	}

	private static SdkHarness loggedIn(String user) throws Exception {
		SdkHarness game = SdkHarness.init();
		game.login(user);
		// Login started the push service for registration; it must run before any push is sent.
		runStartedService(); // the registration login started
		return game;
	}

	@Test
	public void loginRegistersForPushAndEachKindOfPushIsShown() throws Exception {
		// nanoTime gives each run a fresh user on the shared server.
		final SdkHarness game = loggedIn("push" + System.nanoTime());
		final Account account = SdkHarness.server.account(com.solmelin.api.Settings.get_user_id());
		// Login registered with Google, which answered with an id; the id goes to the server.
		SdkHarness.await(() -> account.gcmId != null);
		// The server stores the same id that Google's registration returned to the device.
		assertEquals(GCMRegistrar.getRegistrationId(app), account.gcmId);

		// Ticker: shown over the game while it is in front.
		final List<String> shown = new ArrayList<String>();
		((ViewGroup) game.activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			// Each added overlay is a container whose first child carries the message text.
			public void onChildViewAdded(View parent, View child) { shown.add(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString()); }
			public void onChildViewRemoved(View parent, View child) { }
		});
		// Pausing and resuming puts the game in front, which is when a ticker is drawn over it.
		game.controller.pause().resume();
		push("msgtype", "ticker", "message", "Maintenance at 04:00");
		assertEquals("[Maintenance at 04:00]", shown.toString());
		// A ticker posts no notification.
		assertEquals(0, shadowOf(notifications).size());

		// Ad: the custom "push" layout, opening AdBlankActivity with the push's mode and data.
		push("id", "501", "msgtype", "ads", "title", "Sale", "message", "Gems 50% off", "image", SdkHarness.server.baseUrl() + "/web/event",
				"bgcolor", "#202020", "mode", "event", "data", "spring");
		// The ad notification appears later than the push call returns, so the test waits for id
		// 200.
		SdkHarness.await(() -> shadowOf(notifications).getNotification(200) != null);
		Notification ad = shadowOf(notifications).getNotification(200);
		assertEquals(R.layout.push, ad.contentView.getLayoutId());
		Intent adTarget = shadowOf(ad.contentIntent).getSavedIntent();
		// Opening the ad starts AdBlankActivity with the push's mode and data as extras.
		assertEquals(AdBlankActivity.class.getName() + " event spring",
				adTarget.getComponent().getClassName() + " " + adTarget.getStringExtra("mode") + " " + adTarget.getStringExtra("data"));

		// Any other push: a plain notification opening the game.
		push("id", "502", "title", "Luthiel", "message", "Your energy is full");
		// A push without msgtype gets the plain notification, id 100; it is already posted when
		// push returns.
		Notification plain = shadowOf(notifications).getNotification(100);
		assertEquals("Luthiel", shadowOf(plain).getContentTitle().toString());
		assertEquals("Your energy is full", shadowOf(plain).getContentText().toString());
		assertEquals(PrivaliaActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

		// The game leaves push: Google forgets the device, and so does the server.
		GCMIntentService.iloveapi.pushUnregister(account.mbSid);
		// Unregistering starts the push service again, which must run before the server can drop
		// the id.
		runStartedService();
		SdkHarness.await(() -> account.gcmId == null);
	}

	@Test
	public void anAdPushWhoseBackgroundColourIsNoColourIsStillShown() throws Exception {
		loggedIn("pushcolour" + System.nanoTime());
		push("id", "601", "msgtype", "ads", "title", "Sale", "message", "Gems 50% off", "image", SdkHarness.server.baseUrl() + "/web/event",
				"bgcolor", "202020");
		SdkHarness.await(() -> shadowOf(notifications).getNotification(200) != null);
		assertEquals(R.layout.push, shadowOf(notifications).getNotification(200).contentView.getLayoutId());
	}

	@Test
	public void aRepeatedPushIdIsShownOnceAndAnEmptyMessageNotAtAll() throws Exception {
		loggedIn("pushdup" + System.nanoTime());

		push("id", "77", "title", "T", "message", "first");
		// Clearing the notifications shows that the repeated id posted nothing new.
		notifications.cancelAll();
		push("id", "77", "title", "T", "message", "again");
		assertEquals(0, shadowOf(notifications).size());
		push("id", "78", "title", "T", "message", "");
		assertEquals(0, shadowOf(notifications).size());
		// After push 78, even with its empty message, id 77 is shown again.
		push("id", "77", "title", "T", "message", "after another id");
		assertEquals("after another id", shadowOf(shadowOf(notifications).getNotification(100)).getContentText().toString());
	}

	@Test
	public void aKillPushEndsTheProcess() throws Exception {
		SdkHarness.init();
		SecurityManager before = System.getSecurityManager();
		final int[] exitStatus = { -1 };
		// The replacement manager permits everything except exit. checkExit records the status and
		// throws, so System.exit cannot end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			// onMessage is called directly, without the service lifecycle, since only the exit
			// matters here.
			new GCMIntentService().onMessage(app, new Intent().putExtra("msgtype", "kill"));
		} catch (SecurityException expected) {
		} finally {
			// The earlier manager is put back even if onMessage throws something other than the
			// trapped exit.
			System.setSecurityManager(before);
		}
		// The kill message exits with status 0.
		assertEquals(0, exitStatus[0]);
	}
}
