/*
 * Drives Ilovegame.Login once for each provider login type through SdkHarness and checks that the
 * provider's test account reaches the platform server's /login and that the server's private key
 * comes back. assertLogsIn does the shared work. It starts the game with the given init keys plus
 * logintype, logs in, reads the last /login request and compares it with the account the server
 * stored. A second test first breaks the Google connection through the private mGoogleManager
 * field. The next login then fails with the try-again message, and the one after it succeeds.
 * After each test, restore clears the Kakao, Facebook, Band and Google test accounts.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.entity.Profile;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ilovegame.OAuthLogin;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.usermgmt.response.model.UserProfile;
import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ilovegame.Login per login type the server's init names: the provider's account reaches
 * the server login and the private key the server issued comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTypesTest {

	@Test
	public void everyProviderLoginReachesTheServerAndGetsItsPrivateKey() throws Exception {
		// Type 1 takes its account from OAuthLogin and needs no extra init keys.
		OAuthLogin.setTestAccount("ilove-7001", "Oak", "oak@example.com");
		assertLogsIn(1, "{}", "ilove-7001", "Oak");

		// The nickname comes from the KakaoTalk profile ("KayTalk"), not the user profile ("Kay").
		// The username is the numeric id 7002 written as text.
		com.kakao.auth.Session.setTestAccount(new UserProfile(7002L, "Kay", "", "uuid-7002"), new KakaoTalkProfile("KayTalk", ""), null);
		assertLogsIn(2, "{kakao_id:'k1', kakao_templateid:'1'}", "7002", "KayTalk");

		// The GraphUser's id and name become the username and nickname. Type 4 also needs
		// client_id and namespace in init.
		com.facebook.Session.setTestAccount(new GraphUser(new JSONObject("{id:'fb7004', name:'Fay'}")), null, null);
		assertLogsIn(4, "{client_id:'fbapp', namespace:'luthiel'}", "fb7004", "Fay");

		BandManager.setAccount(new Profile("band7007", "Bea", ""), null, null);
		assertLogsIn(7, "{client_id:'bandapp', secret_key:'s'}", "band7007", "Bea");

		// Guest type 9 sets no account, so the username is whatever /login carried; only the
		// nickname "guest" is fixed.
		assertLogsIn(9, "{}", null, "guest");

		GoogleApiClient.setAccount("gia@example.com", "g7011", "Gia", "");
		// Type 11 also needs use_googleplayservice 'Y'. The Google id, not the e-mail, becomes the
		// username.
		assertLogsIn(11, "{use_googleplayservice:'Y'}", "g7011", "Gia");
	}

	@Test
	public void aGoogleLoginAfterAFailureWithNothingToResolveFailsAndTheNextOneLogsIn() throws Exception {
		SdkHarness game = SdkHarness.init(new JSONObject("{logintype:11, use_googleplayservice:'Y'}"));
		GoogleApiClient.setAccount("gia@example.com", "g7012", "Gia", "");
		// Google's connection fails with nothing the user can resolve, e.g. a network error.
		Field google = Ilovegame.class.getDeclaredField("mGoogleManager");
		// The field is private, so reflection reads it from the Ilovegame instance held in
		// GCMIntentService.iloveapi.
		google.setAccessible(true);
		((GoogleManager) google.get(GCMIntentService.iloveapi)).onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_DISABLED));

		// A one-element array lets the anonymous listener store a result. Each callback writes a
		// different string, so the assertion shows which one ran.
		final String[] outcome = { null };
		GCMIntentService.iloveapi.Login(new LoginResponseListener() {
			public void onSuccess() { outcome[0] = "ok"; }
			public void onRetry() { outcome[0] = "retry"; }
			public void onFail(int code, JSONObject response) { outcome[0] = code + " " + response.optString("error"); }
			public void onUnregistered(JSONObject response) { outcome[0] = "unregistered"; }
		});
		// Login answers asynchronously, so the test waits until some callback has written.
		SdkHarness.await(() -> outcome[0] != null);
		// The failure arrives as onFail with code -1 and the SDK's try-again text under "error".
		assertEquals("-1 " + game.activity.getString(com.solmelin.ilovegamesdk.R.string.ilove_msg_try_again), outcome[0]);

		// The same setup then logs in, so the failed connection is not reused; /login carries the
		// Google id.
		game.login();
		assertEquals("g7012", SdkHarness.last("/login").params.get("username"));
	}

	/** Starts the game with this login type in the init answer and logs in as SdkHarness.login does. */
	private void assertLogsIn(int type, String initKeys, String username, String nickname) throws Exception {
		// logintype is put after parsing, so it overrides any logintype in initKeys.
		SdkHarness.init(new JSONObject(initKeys).put("logintype", type)).login();
		Ilovegame api = GCMIntentService.iloveapi;

		PlatformServer.Request sent = SdkHarness.last("/login");
		if (username == null)
			username = sent.params.get("username");
		assertEquals("type " + type, username, sent.params.get("username"));
		assertEquals("type " + type, nickname, sent.params.get("nickname"));
		// The server's account for that username holds the issued key. The SDK must return that
		// key unchanged and report the account's mbSid as its username.
		Account account = SdkHarness.server.account(username);
		assertNotNull(account.privateKey);
		assertEquals("type " + type, account.privateKey, api.getPrivateKey());
		assertEquals("type " + type, account.mbSid, api.get_username());
	}

	@After
	public void restore() {
		com.kakao.auth.Session.setTestAccount(null, null, null);
		com.facebook.Session.setTestAccount(null, null, null);
		BandManager.setAccount(null, null, null);
		GoogleApiClient.setAccount(null, null, null, null);
	}
}
