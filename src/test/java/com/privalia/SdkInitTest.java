/*
 * Drives the SDK's first getInstance call on a Robolectric-launched activity. It checks both what
 * the init request reports about the device and what the server's answer leaves in Settings. The
 * first test fakes 3 GiB of memory and an LTE mobile connection through the activity's
 * system-service shadows, then waits on the harness for init. The second denies storage
 * permission, so the permission screen opens before any init and init only resumes once the
 * permission is granted.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.solmelin.api.ILovePermissionActivityV2;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** IloveSDK.getInstance as the game calls it, up to the server's init answer. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
	/**
	 * Bumped by the OnInit listener; JUnit builds a fresh instance for each test method, so the
	 * first test expects exactly one call.
	 */
	int inits = 0;

	@Test
	public void initReportsTheDeviceAndTakesTheGameSettingsFromTheServer() throws Exception {
		final SdkHarness game = SdkHarness.launch();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 GiB in bytes; the totalramsize header later expects 3·1024³ / 1024² = 3072, the total
		// in megabytes.
		memory.totalMem = 3L * 1024 * 1024 * 1024;
		shadowOf((ActivityManager) game.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// An active LTE mobile connection, set before getInstance so the init request can report
		// it as devicenetworktype "LTE".
		shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

		// Inside the listener, getInstance(null, null) is expected to hand back the instance built
		// here, since TryLogin is then run on it.
		game.sdk = IloveSDK.getInstance(game.activity, new IloveSDK.OnInitListener() {
			public void OnInit() { inits++; IloveSDK.getInstance(null, null).TryLogin(null); } // taken once init is done
		});
		// Blocks until init finishes, so the counter, the recorded request and Settings below are
		// read after the answer has been applied.
		game.awaitInit();

		assertEquals(1, inits);
		game.loginScreen();
		assertSame(game.sdk, game.activity.mExtentListener); // AddListener got the SDK
		// The last request the server recorded at /init; its headers carry the device report.
		PlatformServer.Request init = SdkHarness.last("/init");
		DisplayMetrics screen = game.activity.getResources().getDisplayMetrics();
		assertEquals("privalia-game-token", init.headers.get("token"));
		assertEquals(Build.MODEL, init.headers.get("devicename"));
		assertEquals("android " + Build.VERSION.RELEASE, init.headers.get("deviceos"));
		// Width, then height in pixels, joined by x: a 1080 by 1920 screen gives "1080x1920".
		assertEquals(screen.widthPixels + "x" + screen.heightPixels, init.headers.get("devicedisplaysize"));
		assertEquals("LTE", init.headers.get("devicenetworktype"));
		assertEquals("3072", init.headers.get("totalramsize"));
		assertEquals("ko", init.headers.get("language"));
		assertTrue(init.headers.get("fingerprint").length() > 20);

		// These values exist only in the server's init answer, so they show that the answer,
		// including its product list and linking messages, was stored in Settings.
		assertTrue(Settings.is_sdkinit());
		assertEquals("Luthiel", Settings.get_appname());
		assertEquals(1, Settings.get_store());
		assertEquals(10, Settings.get_logintype());
		// optString(1) reads the second product, so the answer's list must hold at least two
		// entries.
		assertEquals("luthiel.gem550", Settings.get_productLists().optString(1));
		assertEquals("Linked", Settings.getLinkingMessage("linking_message_connected"));
	}

	@Test
	public void refusedStoragePermissionHoldsTheInitUntilItIsGranted() throws Exception {
		final SdkHarness game = SdkHarness.launch();
		Application app = RuntimeEnvironment.getApplication();
		// Storage write is denied before getInstance, so init has to stop and ask for it.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// With a null listener, init's state is read through the mInit field and awaitInit
		// instead.
		game.sdk = IloveSDK.getInstance(game.activity, null);
		SdkHarness.settle(200);
		// getInstance opens the permission screen rather than running init; its intent is built
		// into a live activity so its button and result callback can be driven.
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(ILovePermissionActivityV2.class.getName(), opened.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ILovePermissionActivityV2.class, opened).setup().get();

		SdkHarness.click(screen, "OK");
		String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
		// The request code 9930 is passed through as it stands, and every asked permission is
		// reported denied.
		screen.onRequestPermissionsResult(9930, asked, results(asked, PackageManager.PERMISSION_DENIED));
		SdkHarness.settle(300);
		// After a refusal the screen stays open and init has not run: GCMIntentService has no api
		// object and mInit is still false.
		assertFalse(screen.isFinishing());
		assertNull(GCMIntentService.iloveapi);
		assertFalse((Boolean) SdkHarness.getField(game.sdk, "mInit"));
		assertFalse(game.sdk.onActivityResult(7, Activity.RESULT_OK, null)); // the host's results before init go on to the player

		// The grant is recorded on the application first, then reported granted, so the callback
		// and any later permission check agree.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		screen.onRequestPermissionsResult(9930, asked, results(asked, PackageManager.PERMISSION_GRANTED));
		game.awaitInit();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Fills a results array as long as the asked permissions with one value; an empty request
	 * gives an empty array.
	 */
	private static int[] results(String[] asked, int result) {
		int[] r = new int[asked.length];
		java.util.Arrays.fill(r, result);
		return r;
	}
}
