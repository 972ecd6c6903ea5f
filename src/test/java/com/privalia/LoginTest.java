package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.solmelin.api.ILoveShared;
import com.solmelin.api.Settings;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: IloveSDK.TryLogin with login type 10 (the consent screen ILoveLoginActivityV2). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** Login results the game's listener received. */
	final List<Boolean> results = new ArrayList<Boolean>();
	final IloveSDK.OnLoginListener listener = new IloveSDK.OnLoginListener() {
		public void OnLoginSucess(boolean ok) { results.add(ok); }
	};

	@Test
	public void agreeingOnTheConsentScreenLogsTheGameIn() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen();
		int logins = SdkHarness.server.received("/login").size();

		SdkHarness.click(screen, "Start");
		assertEquals("Please agree to the terms of service and the privacy policy.", ShadowToast.getTextOfLatestToast());
		SdkHarness.settle(100);
		assertEquals(logins, SdkHarness.server.received("/login").size());

		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, 1);
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, 1, result);

		assertEquals("[true]", results.toString());
		assertTrue(game.sdk.IsLogin());
		String id = ILoveShared.getString(game.activity, "ilovesimplelogin", "ilovesimpleid");
		Account account = SdkHarness.server.account(id);
		assertEquals(account.privateKey, game.sdk.GetPrivateKey());
		assertEquals(account.mbSid, game.sdk.GetUserName());
		List<PlatformServer.Request> sent = SdkHarness.server.received("/login");
		assertEquals(logins + 1, sent.size());
		assertEquals(account.password, sent.get(logins).params.get("password"));
	}

	@Test
	public void failedOrUnfinishedLoginResultsReachTheGame() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.sdk.TryLogin(listener);
		game.loginScreen();

		// -99 with a message: the listener hears false and the message is shown.
		Intent failed = new Intent().putExtra("message", "Server is busy").putExtra("code", -1);
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, -99, failed);
		SdkHarness.settle(100);
		assertEquals("[false]", results.toString());
		assertFalse(game.sdk.IsLogin());
		assertEquals("Server is busy", ShadowToast.getTextOfLatestToast());

		// Any other result (the screen closed without one) opens the login screen again.
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
		game.loginScreen();
		assertEquals("[false]", results.toString());
	}

	@Test
	public void wrongPasswordForgetsTheStoredIdAndShowsTheBlockPopup() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		String id = ILoveShared.getString(game.activity, "ilovesimplelogin", "ilovesimpleid");
		SdkHarness.server.account(id).password = "changed elsewhere";

		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, -99);
		assertEquals(94959, result.getIntExtra("code", 0));
		assertEquals("", ILoveShared.getString(game.activity, "ilovesimplelogin", "ilovesimpleid"));

		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, -99, result);
		assertEquals("[false]", results.toString());
		assertFalse(game.sdk.IsLogin());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals("wrong id or password", shadowOf(popup).getMessage().toString());
	}

	@Test
	public void unreachableServerEndsTheLoginWithCodeMinus999() throws Exception {
		SdkHarness game = SdkHarness.init();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Settings.setApiUrl("http://127.0.0.1:" + closed.getLocalPort());

		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, -99);
		assertEquals(-999, result.getIntExtra("code", 0));

		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, -99, result);
		assertEquals("[false]", results.toString());
		assertNull(game.sdk.GetPrivateKey());
	}
}
