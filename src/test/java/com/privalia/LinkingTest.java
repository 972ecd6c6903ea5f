/*
 * Robolectric tests of account linking. setUp signs in Google and Facebook accounts, and each test
 * logs in on the login screen. Linking then goes either through the ILoveLinkingActivityV2 screen,
 * built from the intent ShowLinking started, or through the game-level GooglePlusLinking and
 * FacebookLinking calls with a button listener. Assertions read the server's last /linking request
 * and its accounts. otherPlayerLinkedToGoogle links another account to the same Google id before
 * login, which drives the load-other-data path.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solmelin.api.ILoveLinkingActivityV2;
import com.solmelin.api.ILoveLinkingManager;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A logged-in player links the game account to Google or Facebook from the linking screen
 * (ShowLinking) or from the game (GooglePlusLinking / FacebookLinking), through ILoveLinkingManager
 * and the server's /linking; result 3 (load the other account's data) reaches OnLinkingSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkingTest {
	/**
	 * View ids of the Google and Facebook buttons on the linking screen.
	 */
	private static final int ID_GOOGLE = 10, ID_FACEBOOK = 20;
	/**
	 * Records callbacks in order: the ShowLinking result as "linked:true;", and the button
	 * listener as "success;", "load;", "move;" or "fail:" followed by the message.
	 */
	private final StringBuilder events = new StringBuilder();
	/** The server stand-in lives for the whole JVM: each test brings its own Google account. */
	private final String googleId = "G-" + UUID.randomUUID();

	@Before
	public void setUp() throws Exception {
		// Google uses this test's random id; the Facebook account below has the fixed id "FB-77".
		GoogleApiClient.setAccount("hero@gmail.com", googleId, "Hero", null);
		Session.setTestAccount(new GraphUser(new JSONObject().put("id", "FB-77").put("name", "Hero FB").put("email", "hero@fb.example")), null, null);
	}

	@After
	public void tearDown() {
		// Clearing both accounts keeps later test classes from finding a signed-in Google or
		// Facebook user.
		GoogleApiClient.setAccount(null, null, null, null);
		Session.setTestAccount(null, null, null);
	}

	/**
	 * Used by the game-level linking calls; the screen path reports through ShowLinking's callback
	 * instead.
	 */
	private final ILoveLinkingManager.onButtonClickListener buttons = new ILoveLinkingManager.onButtonClickListener() {
		public void onSuccess(String message) { events.append("success;"); }
		public void onLoadFromServer(String message) { events.append("load;"); }
		public void onMoveToLoginActivity(String message) { events.append("move;"); }
		public void onFail(String message) { events.append("fail:").append(message).append(';'); }
	};

	private ShadowActivity.IntentForResult showLinking(SdkHarness game) throws Exception {
		// ShowLinking only starts the screen for a result, and Robolectric does not run it, so the
		// tests build the screen from the recorded intent.
		game.sdk.ShowLinking(link -> events.append("linked:").append(link).append(';'));
		SdkHarness.settle(50);
		// The intent ShowLinking started, or null if it started none.
		return shadowOf(game.activity).getNextStartedActivityForResult();
	}

	@Test
	public void linkingScreenLinksTheGoogleAccountToThePlayer() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.loginOnScreen();
		Account me = SdkHarness.server.account(GCMIntentService.iloveapi.get_simpleId());
		ShadowActivity.IntentForResult opened = showLinking(game);
		assertEquals(ILoveLinkingActivityV2.class.getName(), opened.intent.getComponent().getClassName());
		// The request code the screen is started with; returnResult later hands the screen's
		// result back under it.
		assertEquals(42991, opened.requestCode);
		ILoveLinkingActivityV2 screen = Robolectric.buildActivity(ILoveLinkingActivityV2.class, opened.intent).setup().get();
		SdkHarness.settle(50);
		// The Facebook button is present as well, though only Google is clicked here.
		assertNotNull(screen.findViewById(ID_FACEBOOK));

		screen.findViewById(ID_GOOGLE).performClick();
		assertEquals("Your account is linked.", shadowOf(SdkHarness.awaitDialog(null)).getMessage().toString());
		PlatformServer.Request linking = SdkHarness.last("/linking");
		assertEquals("google", linking.params.get("linking"));
		assertEquals(googleId, linking.params.get("user_id"));
		// The first attempt sends overwrite empty; "N" appears only after the player chooses to
		// load the other data.
		assertEquals("", linking.params.get("overwrite"));
		assertNotNull(me.linkKey);

		// Slot 0 holds the Facebook answer and slot 1 the Google one; null would mean that
		// callback never ran.
		final Boolean[] status = new Boolean[2];
		game.sdk.LinkingStatus(new IloveSDK.OnLinkingStatusListener() {
			public void OnLinkedFacebook(boolean link) { status[0] = link; }
			public void OnLinkedGooglePlus(boolean link) { status[1] = link; }
		});
		SdkHarness.settle(50);
		assertEquals(Boolean.FALSE, status[0]);
		assertEquals(Boolean.TRUE, status[1]);
	}

	@Test
	public void loadingTheOtherAccountsDataEndsInResult3AndOnLinkingSuccess() throws Exception {
		SdkHarness game = SdkHarness.init();
		// Created before login, so the Google id is already linked when this player tries to link
		// it.
		Account other = otherPlayerLinkedToGoogle();
		game.loginOnScreen();
		ShadowActivity.IntentForResult opened = showLinking(game);
		ILoveLinkingActivityV2 screen = Robolectric.buildActivity(ILoveLinkingActivityV2.class, opened.intent).setup().get();
		SdkHarness.settle(50);
		screen.findViewById(ID_GOOGLE).performClick();
		AlertDialog load = SdkHarness.awaitDialog(null);
		assertEquals("This account is already linked to Sir Other (Lv.42). Load that game data?", shadowOf(load).getMessage().toString());
		// Accepting sends a second /linking request, this time with overwrite "N".
		load.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog move = SdkHarness.awaitDialog(load);
		assertEquals("The linked game data will be loaded. Please log in again.", shadowOf(move).getMessage().toString());
		assertEquals("N", SdkHarness.last("/linking").params.get("overwrite"));
		SdkHarness.press(move, DialogInterface.BUTTON_POSITIVE);
		// Result code 3 is passed back by returnResult; the game reports it as linked true and
		// logs out, so the next login opens the other account.
		assertEquals(3, shadowOf(screen).getResultCode());
		game.returnResult(opened, screen);
		assertEquals("linked:true;", events.toString());
		assertFalse(game.sdk.IsLogin());

		// The next login opens the linked account.
		game.loginOnScreen();
		assertEquals(other.privateKey, game.sdk.GetPrivateKey());
	}

	@Test
	public void fromTheGameADeclinedLoadFailsAndFacebookLinksTheFacebookAccount() throws Exception {
		SdkHarness game = SdkHarness.init();
		otherPlayerLinkedToGoogle();
		game.loginOnScreen();
		// The Google id is already linked elsewhere, so the listener first gets onLoadFromServer.
		game.sdk.GooglePlusLinking(buttons);
		// Waits for that first callback before answering it.
		SdkHarness.await(() -> events.length() > 0);
		// false declines the load, which ends in onFail with the cancel message.
		game.sdk.LinkingLoadFromServer(false);
		SdkHarness.settle(50);
		assertEquals("load;fail:Linking was cancelled.;", events.toString());

		// Cleared so the Facebook part is checked on its own.
		events.setLength(0);
		game.sdk.FacebookLinking(buttons);
		SdkHarness.await(() -> events.length() > 0);
		assertEquals("success;", events.toString());
		PlatformServer.Request linking = SdkHarness.last("/linking");
		assertEquals("facebook", linking.params.get("linking"));
		assertEquals("FB-77", linking.params.get("user_id"));
		assertEquals("hero@fb.example", linking.params.get("email"));
		assertEquals(Session.getActiveSession().getAccessToken(), linking.params.get("token"));
		// The game's copy of the login is dropped when linking starts.
		assertFalse(game.sdk.IsLogin());
	}

	/** Another player's game account (Sir Other, Lv.42), which that game linked to this Google account. */
	private Account otherPlayerLinkedToGoogle() throws Exception {
		// A second account on the shared server, named with the Google id so tests never collide.
		Account other = SdkHarness.server.addAccount("other-" + googleId, null);
		other.privateKey = "P-" + googleId;
		other.player.put("name", "Sir Other");
		other.player.put("level", "42");
		// Posts a form straight to the server's /linking over HTTP, linking that account without
		// going through the SDK.
		HttpURLConnection conn = (HttpURLConnection) new URL(SdkHarness.server.baseUrl() + "/linking").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(("private_key=" + other.privateKey + "&linking=google&user_id=" + googleId + "&overwrite=").getBytes("UTF-8"));
		out.close();
		// A 200 response and a set linkKey confirm the server stored the link before the test goes
		// on.
		assertEquals(200, conn.getResponseCode());
		// Closing the response stream ends the exchange and releases the connection.
		conn.getInputStream().close();
		assertNotNull(other.linkKey);
		return other;
	}
}
