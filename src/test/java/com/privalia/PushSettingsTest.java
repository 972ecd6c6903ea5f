package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmelin.server.PlatformServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: GetPushStatus and TogglePushStatus through doPushState. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
	private Boolean status;

	private void toggle(PlayerSession s, int kind) {
		status = null;
		s.game.sdk.TogglePushStatus(kind, new IloveSDK.OnTogglePushStatusListener() {
			public void OnPushStatusSuccess(boolean st) { status = st; }
		});
	}

	@Test
	public void toggleTurnsPushOffOnTheServerAndLocally() throws Exception {
		PlayerSession s = PlayerSession.login();
		assertTrue(s.game.sdk.GetPushStatus(0));
		assertFalse(s.game.sdk.GetPushStatus(1));

		toggle(s, 0);
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() { return status != null; }
		});

		assertFalse(status);
		assertFalse(s.game.sdk.GetPushStatus(0));
		assertFalse(s.account.pushDefault);
		List<PlatformServer.Request> sent = SdkHarness.server.received("/push/state");
		assertEquals("0", sent.get(sent.size() - 1).params.get("kind"));
		assertEquals("false", sent.get(sent.size() - 1).params.get("state"));
	}

	@Test
	public void refusedOrInvalidToggleKeepsTheStatusAndShowsTheError() throws Exception {
		final PlayerSession s = PlayerSession.login();
		s.account.privateKey = null; // the server has ended the session
		SdkHarness.setStatic(IloveSDK.class, "mLastError", null);

		toggle(s, 1);
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() { return s.game.sdk.GetLastErrorCode() != null; }
		});
		SdkHarness.settle(100);
		assertEquals("login required", s.game.sdk.GetLastErrorCode());
		assertEquals(null, status);
		assertFalse(s.game.sdk.GetPushStatus(1));
		assertFalse(s.account.pushNight);

		int sent = SdkHarness.server.received("/push/state").size();
		toggle(s, 2);
		SdkHarness.settle(100);
		assertEquals("not allow kind", s.game.sdk.GetLastErrorCode());
		assertEquals(null, status);
		assertEquals(sent, SdkHarness.server.received("/push/state").size());
	}
}
