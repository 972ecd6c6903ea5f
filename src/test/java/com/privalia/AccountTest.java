/*
 * Robolectric tests of how a logged-in session ends. A logout drops the server's key but keeps the
 * account active, and a leave marks it unregistered and clears the stored device id. A leave that
 * cannot reach the server reports false, and the login popup can bring back an unregistered
 * account. Each test starts its own SdkHarness, logs in on the login screen, then finds the server
 * account by the device id stored in shared preferences.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.ilovegame.OAuthLogin;
import com.solmelin.api.ILoveShared;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** IloveSDK.TryLogout and TryLeaveAccount, and cancelling a leave from the login popup. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Collects each listener's boolean in call order, so assertions compare the whole history as a
	 * string such as "[true, false]".
	 */
	final List<Boolean> results = new ArrayList<Boolean>();

	@Test
	public void logoutEndsTheSessionOnTheServer() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		Account account = SdkHarness.server.account(storedId(game));
		// Captured before logout because the test then checks that this same key was sent to
		// /logout.
		String key = game.sdk.GetPrivateKey();

		game.sdk.TryLogout(new IloveSDK.OnLogoutListener() {
			public void OnLogoutSucess(boolean ok) { results.add(ok); }
		});
		awaitResult();

		assertEquals("[true]", results.toString());
		assertFalse(game.sdk.IsLogin());
		assertNull(account.privateKey);
		assertEquals(key, SdkHarness.last("/logout").params.get("private_key"));
		assertEquals("active", account.state);
		// The shared Ilovegame behind GCMIntentService is cleared too, to empty strings rather
		// than null.
		assertEquals("", GCMIntentService.iloveapi.get_username());
		assertEquals("", GCMIntentService.iloveapi.getPrivateKey());

		// Leaving after a logout asks the player to log in; nothing is sent and the device login stays.
		String id = storedId(game);
		// Counted before the leave, so the check below proves no /unregister request was sent.
		int unregisters = SdkHarness.server.received("/unregister").size();
		game.sdk.TryLeaveAccount(new IloveSDK.OnLeaveAccountListener() {
			public void OnLeaveAccountSucess(boolean ok) { results.add(ok); }
		});
		// Waits for the second result; awaitResult would return at once, since the list already
		// holds the logout's true.
		SdkHarness.await(() -> results.size() == 2);
		assertEquals("[true, false]", results.toString());
		assertEquals("Please login.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(unregisters, SdkHarness.server.received("/unregister").size());
		assertEquals(id, storedId(game));
		assertEquals("active", account.state);
	}

	@Test
	public void leavingUnregistersTheAccountAndForgetsTheDeviceLogin() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		Account account = SdkHarness.server.account(storedId(game));
		String key = game.sdk.GetPrivateKey();

		game.sdk.TryLeaveAccount(new IloveSDK.OnLeaveAccountListener() {
			public void OnLeaveAccountSucess(boolean ok) { results.add(ok); }
		});
		awaitResult();

		assertEquals("[true]", results.toString());
		assertFalse(game.sdk.IsLogin());
		assertEquals("unregistered", account.state);
		assertEquals(key, SdkHarness.last("/unregister").params.get("private_key"));
		assertEquals("", storedId(game));
	}

	@Test
	public void aLeaveThatFailsReachesTheGameAsAFailure() throws Exception {
		// The server cannot be reached: the account stays and the game hears false.
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		Account account = SdkHarness.server.account(storedId(game));
		// Binding port 0 takes a free port, and closing the socket leaves a local address that
		// refuses connections, so the leave request fails without any network.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Settings.setApiUrl("http://127.0.0.1:" + closed.getLocalPort());
		game.sdk.TryLeaveAccount(new IloveSDK.OnLeaveAccountListener() {
			public void OnLeaveAccountSucess(boolean ok) { results.add(ok); }
		});
		awaitResult();
		assertEquals("[false]", results.toString());
		assertEquals("active", account.state);

		// The publisher's sign-in (login type 1) refuses, its session having ended: the caller hears its error.
		OAuthLogin.setTestAccount("ilove-7101", "Oak", "oak@example.com");
		SdkHarness.init(new JSONObject().put("logintype", 1)).login();
		OAuthLogin.setTestAccount("ilove-7101", "Oak", "oak@example.com");
		SdkHarness.Answer left = new SdkHarness.Answer();
		// Unregister is called straight on the shared Ilovegame, with an Answer that records the
		// result code and the ok flag.
		GCMIntentService.iloveapi.Unregister(left);
		assertEquals(-1, left.code());
		assertFalse(left.ok);
	}

	@Test
	public void unregisteredAccountCanBeRestoredFromTheLoginPopup() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		Account account = SdkHarness.server.account(storedId(game));
		account.state = "unregistered"; // the player left on another device

		game.sdk.TryLogin(null);
		Activity screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		AlertDialog popup = SdkHarness.awaitDialog(null);
		assertEquals("this account is unregistered", shadowOf(popup).getMessage().toString());

		// The positive button restores the account on the server before the screen closes.
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The account is active again; the screen closes without a result and the game asks again.
		SdkHarness.finished(screen, Activity.RESULT_CANCELED);
		// The test hands the cancelled result to the game's onActivityResult itself; the game then
		// opens the login screen again.
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
		assertEquals("active", account.state);

		screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		// finished checks that the screen ended with result 1, and its return value goes in as the
		// result data that completes the login.
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, 1, SdkHarness.finished(screen, 1));
		assertTrue(game.sdk.IsLogin());
		assertEquals(account.privateKey, game.sdk.GetPrivateKey());
	}

	private void awaitResult() throws Exception {
		SdkHarness.await(() -> !results.isEmpty());
	}

	private static String storedId(SdkHarness game) {
		// Reads the device login id from the "ilovesimplelogin" preferences; after a leave it is
		// "".
		return ILoveShared.getString(game.activity, "ilovesimplelogin", "ilovesimpleid");
	}
}
