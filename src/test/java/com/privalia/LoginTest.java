/*
 * Runs IloveSDK.TryLogin end to end against the local PlatformServer. SdkHarness.init starts the
 * game and waits for the SDK's init, and TryLogin opens a login screen for LOGIN_REQUEST. The test
 * builds that screen, clicks it, waits for it to finish and hands its result code and intent to
 * the game activity's onActivityResult, which reports to the listener. Result 1 logs in, -99 ends
 * the login with a code in the intent that picks the toast or popup, and a cancelled result
 * reopens the screen. Server request counts taken before and after show what was or wasn't sent.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.kakao.auth.Session;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.usermgmt.response.model.UserProfile;
import com.solmelin.api.BlankLoginActivity;
import com.solmelin.api.ILoveShared;
import com.solmelin.api.KakaoLoginActivity;
import com.solmelin.api.Settings;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ILovemoa;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** IloveSDK.TryLogin with login type 10 (the consent screen ILoveLoginActivityV2) or 2 (KakaoLoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** Login results the game's listener received. */
	final List<Boolean> results = new ArrayList<Boolean>();
	/**
	 * Shared listener for most tests: each call appends to results, so expected strings such as
	 * [false, false] count every callback in order.
	 */
	final IloveSDK.OnLoginListener listener = new IloveSDK.OnLoginListener() {
		public void OnLoginSucess(boolean ok) { results.add(ok); }
	};

	@Test
	public void agreeingOnTheConsentScreenLogsTheGameIn() throws Exception {
		SdkHarness game = SdkHarness.init();
		// Reading IsLogin inside the callback checks that the SDK's login state is already set
		// when the listener runs.
		game.sdk.TryLogin(new IloveSDK.OnLoginListener() { // the game reads its login inside the callback
			public void OnLoginSucess(boolean ok) { results.add(ok && game.sdk.IsLogin()); }
		});
		Activity screen = game.loginScreen();
		// Baseline count of /login requests, so the refused first click can be shown to send
		// nothing.
		int logins = SdkHarness.server.received("/login").size();

		SdkHarness.click(screen, "Start");
		assertEquals("Please agree to the terms of service and the privacy policy.", ShadowToast.getTextOfLatestToast());
		// Waits so that a login request, had the refused Start click begun one, would have reached
		// the server.
		SdkHarness.settle(100);
		assertEquals(logins, SdkHarness.server.received("/login").size());

		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, 1);
		// The screen's result is handed to the game activity by hand, as SdkHarness does for every
		// login screen.
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, 1, result);

		assertEquals("[true]", results.toString());
		assertTrue(game.sdk.IsLogin());
		// The consent screen stores the simple id under ilovesimplelogin/ilovesimpleid; that id
		// finds the account the server created, whose key, name and password must match.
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
		// The password changes on the server only, so the stored id logs in with a stale password
		// and the server refuses it.
		SdkHarness.server.account(id).password = "changed elsewhere";

		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, -99);
		assertEquals(94959, result.getIntExtra("code", 0));
		// After code 94959 the stored id is already emptied, before the game activity receives the
		// result.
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
		// Binding port 0 picks a free port, and closing it leaves nothing listening there, so
		// every API call to it fails to connect.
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

	/**
	 * Clears the Kakao test account after each test so that a later test does not log in with it.
	 */
	@After
	public void noKakaoAccount() {
		Session.setTestAccount(null, null, null);
	}

	@Test
	public void kakaoLoginTypeLogsInOnTheKakaoScreenWithTheKakaoAccount() throws Exception {
		// nanoTime makes the Kakao user id new on every run, so the server registers a fresh
		// account under it.
		long kakaoId = System.nanoTime();
		Session.setTestAccount(new UserProfile(kakaoId, "Kay", "", "uuid-" + kakaoId), new KakaoTalkProfile("KayTalk", ""), null);
		// logintype 2 in the init answer makes TryLogin open KakaoLoginActivity instead of the
		// consent screen.
		SdkHarness game = SdkHarness.init(new JSONObject().put("logintype", 2).put("kakao_id", "k1"));
		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen(KakaoLoginActivity.class);
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, 1, SdkHarness.finished(screen, 1));

		assertEquals("[true]", results.toString());
		Account account = SdkHarness.server.account(String.valueOf(kakaoId));
		assertEquals(account.privateKey, game.sdk.GetPrivateKey());
		assertEquals(account.mbSid, game.sdk.GetUserName());
		// The nickname sent with /login comes from the KakaoTalk profile, not from the user
		// profile's name.
		assertEquals("KayTalk", SdkHarness.last("/login").params.get("nickname"));
	}

	@Test
	public void aNewerVersionOrADeniedAppEndsTheLoginWithItsPopup() throws Exception {
		SdkHarness game = SdkHarness.init(new JSONObject().put("denied_package_name", "com.cheat.one;com.cheat.two"));
		// Edits the server's live data object, so its update settings take effect on the following
		// logins without relaunching.
		JSONObject update = ((JSONObject) SdkHarness.getField(SdkHarness.server, "data")).getJSONObject("update");
		// Setting version to the running SDK version with updatechk Y lets the first login pass
		// the update check.
		update.put("updatechk", "Y").put("version", Settings.get_version()); // this version: no update needed
		game.loginOnScreen();

		update.put("version", "9.9.9");
		AlertDialog popup = failedLogin(game, 3000);
		assertEquals("Update", shadowOf(popup).getTitle().toString());
		assertEquals("'9.9.9' is out. Please update the game.", shadowOf(popup).getMessage().toString());

		update.put("updatechk", "N");
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.cheat.two";
		cheat.applicationInfo = new ApplicationInfo();
		cheat.applicationInfo.packageName = cheat.packageName;
		// Installs a package named in denied_package_name, whose entries are separated by ';'.
		shadowOf(game.activity.getPackageManager()).installPackage(cheat);
		int logins = SdkHarness.server.received("/login").size();
		popup = failedLogin(game, 4000);
		assertEquals(game.activity.getString(R.string.ilove_msg_detect_hackapp), shadowOf(popup).getMessage().toString());
		// The denied app ends the login with code 4000 before any /login request is sent.
		assertEquals(logins, SdkHarness.server.received("/login").size());
		assertEquals("[false, false]", results.toString());
	}

	@Test
	public void blockedAccountPopupOpensTheSupportPageInTheHelpHub() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		SdkHarness.server.account(ILoveShared.getString(game.activity, "ilovesimplelogin", "ilovesimpleid")).state = "blocked";

		AlertDialog popup = failedLogin(game, 9458);
		assertEquals("this account is blocked", shadowOf(popup).getMessage().toString());
		// Pressing the positive button opens the ILovemoa dialog, whose WebView must have loaded
		// the server's support page.
		SdkHarness.press(popup, AlertDialog.BUTTON_POSITIVE);
		ILovemoa hub = (ILovemoa) ShadowDialog.getLatestDialog();
		assertTrue(hub.isShowing());
		WebView page = SdkHarness.find(hub.getWindow().getDecorView(), WebView.class);
		assertEquals(SdkHarness.server.baseUrl() + "/web/support", shadowOf(page).getLastLoadedUrl());
	}

	/** TryLogin, agree on the consent screen: the login ends with -99 and this code; returns the popup it shows. */
	private AlertDialog failedLogin(SdkHarness game, int code) throws Exception {
		// The latest dialog before this attempt, so awaitDialog returns only a new one shown by
		// this failed login.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		game.sdk.TryLogin(listener);
		Activity screen = game.loginScreen();
		SdkHarness.click(screen, "Agree to all and start");
		Intent result = SdkHarness.finished(screen, -99);
		assertEquals(code, result.getIntExtra("code", 0));
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, -99, result);
		assertFalse(game.sdk.IsLogin());
		return SdkHarness.awaitDialog(before);
	}

	@Test
	public void offlineOrUninitialisedSdkEndsTheLoginThroughTheBlankScreen() throws Exception {
		SdkHarness game = SdkHarness.init();
		ConnectivityManager network = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so the SDK sees no network and opens
		// BlankLoginActivity.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		blankLogin(game, R.string.ilove_msg_check_network_status);

		// Back online, but the SDK's init is gone and the server cannot be reached for a new one.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Settings.setApiUrl("http://127.0.0.1:" + closed.getLocalPort());
		// With init marked undone and the server unreachable, the SDK cannot init again, and
		// TryLogin ends through the blank screen with the init-failed toast.
		Settings.set_sdkinit(false);
		blankLogin(game, R.string.ilove_msg_init_failed_sdk);
		assertEquals("[false, false]", results.toString());
	}

	private void blankLogin(SdkHarness game, int message) throws Exception {
		game.sdk.TryLogin(listener);
		// Each blank-screen login finishes with -99 and code -999; only the toast differs.
		Intent result = SdkHarness.finished(game.loginScreen(BlankLoginActivity.class), -99);
		assertEquals(-999, result.getIntExtra("code", 0));
		game.activity.onActivityResult(SdkHarness.LOGIN_REQUEST, -99, result);
		assertFalse(game.sdk.IsLogin());
		assertEquals(game.activity.getString(message), ShadowToast.getTextOfLatestToast());
	}
}
