/*
 * Robolectric tests of app startup. The application installs an uncaught-exception handler from
 * Crashlytics, the activity logs an AppGuard start callback, and listeners added through
 * AddListener receive lifecycle calls by method name. A second test checks that a pause and resume
 * bring back the SDK's language after something else changed it.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solmelin.api.ILoveCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Android starts PrivaliaApplication and PrivaliaActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** A listener as the game would hand to AddListener; the activity finds its methods by name. */
	public static class Recorder {
		/**
		 * Each call is recorded as a short token so the test can compare the full order as one
		 * string.
		 */
		public final List<String> calls = new ArrayList<String>();
		public void onStart() { calls.add("start"); }
		public void onRestart() { calls.add("restart"); }
		public void onResume() { calls.add("resume"); }
		public void onPause() { calls.add("pause"); }
		public void onStop() { calls.add("stop"); }
		public void onDestroy() { calls.add("destroy"); }
		public void onWindowFocusChanged(boolean focus) { calls.add("focus " + focus); }
		/**
		 * Returns true to the activity; the test only checks that the call arrives with its
		 * request and result codes.
		 */
		public boolean onActivityResult(int request, int result, Intent data) { calls.add("result " + request + " " + result); return true; }
	}

	@Test
	public void startupRunsCrashReportingAndAppGuardAndForwardsTheLifecycle() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PrivaliaApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.crashlytics.android.Crashlytics"));

		ActivityController<PrivaliaActivity> controller = Robolectric.buildActivity(PrivaliaActivity.class).setup();
		PrivaliaActivity activity = controller.get();
		String report = "AppGuard CallBack : start|" + activity.getPackageName() + "|1";
		assertEquals(report, ShadowLog.getLogsForTag("AppGuard").get(0).msg);

		Recorder listener = new Recorder();
		activity.AddListener(listener);
		// The controller's restart step also runs onStart, which is why "restart, start" appear
		// together in the expected order.
		controller.pause().stop().restart().resume().windowFocusChanged(true);
		// Called directly rather than through the controller; 7 and 2 must come back unchanged in
		// the listener's record.
		activity.onActivityResult(7, 2, null);
		controller.pause().stop().destroy();
		assertEquals("[pause, stop, restart, start, resume, focus true, result 7 2, pause, stop, destroy]", listener.calls.toString());
	}

	@Test
	public void theSdkAsListenerGetsTheResumeAndRestoresItsLanguage() throws Exception {
		SdkHarness game = SdkHarness.init();
		// Korean is expected after resume, so the SDK reapplies its own locale over Locale.US.
		ILoveCommonUtil.setLocale(game.activity, Locale.US); // something else changed the language meanwhile
		game.controller.pause().resume();
		assertEquals(Locale.KOREA, game.activity.getResources().getConfiguration().locale);
	}
}
