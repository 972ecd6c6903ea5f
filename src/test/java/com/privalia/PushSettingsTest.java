/*
 * Logs in through SdkHarness, then toggles push kinds with IloveSDK.TogglePushStatus and checks
 * the listener, GetPushStatus, the account on the server and the /push/state request. A refused
 * session and an unknown kind leave the status unchanged and set GetLastErrorCode.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GetPushStatus and TogglePushStatus through doPushState. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
	private Boolean status;
	private SdkHarness game;
	private Account me;

	private void login() throws Exception {
		game = SdkHarness.init();
		me = game.login("push" + System.nanoTime());
	}

	private void toggle(int kind) {
		status = null;
		game.sdk.TogglePushStatus(kind, new IloveSDK.OnTogglePushStatusListener() {
			public void OnPushStatusSuccess(boolean st) { status = st; }
		});
	}

	@Test
	public void toggleTurnsPushOffOnTheServerAndLocally() throws Exception {
		login();
		// After login, kind 0 is on and kind 1 is off.
		assertTrue(game.sdk.GetPushStatus(0));
		assertFalse(game.sdk.GetPushStatus(1));

		toggle(0);
		SdkHarness.await(() -> status != null);

		assertFalse(status);
		assertFalse(game.sdk.GetPushStatus(0));
		// The server account's default push flag follows kind 0.
		assertFalse(me.pushDefault);
		PlatformServer.Request sent = SdkHarness.last("/push/state");
		assertEquals("0", sent.params.get("kind"));
		assertEquals("false", sent.params.get("state"));
	}

	@Test
	public void refusedOrInvalidToggleKeepsTheStatusAndShowsTheError() throws Exception {
		login();
		me.privateKey = null; // the server has ended the session
		// Clears the static last error so that the wait below ends only on the error from this
		// toggle.
		SdkHarness.setStatic(IloveSDK.class, "mLastError", null);

		toggle(1);
		SdkHarness.await(() -> game.sdk.GetLastErrorCode() != null);
		SdkHarness.settle(100);
		assertEquals("login required", game.sdk.GetLastErrorCode());
		assertEquals(null, status);
		assertFalse(game.sdk.GetPushStatus(1));
		assertFalse(me.pushNight);

		int sent = SdkHarness.server.received("/push/state").size();
		// Kind 2 is refused before any request is sent, so the /push/state count stays the same.
		toggle(2);
		SdkHarness.settle(100);
		assertEquals("not allow kind", game.sdk.GetLastErrorCode());
		assertEquals(null, status);
		assertEquals(sent, SdkHarness.server.received("/push/state").size());
	}
}
