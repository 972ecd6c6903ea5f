/*
 * Runs showLinkingEx from a logged-in game and builds the ILoveLinkingActivity it started from the
 * captured intent. The test then answers that screen's popup and checks the result code and the
 * preferences it wrote. The third test checks ILoveLinkingManager's static GoogleManager: a
 * manager built in a new activity replaces it, and another manager in the same activity keeps it.
 * tearDown clears the Google test account after each test.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * showLinkingEx: the older linking screen (ILoveLinkingActivity, scheme "google") links the
 * device's Google account by itself once Google connects, and ends through its popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLinkingExTest {
	/**
	 * A random id per test instance keeps accounts on the shared test server apart. The "linkex"
	 * and "linkexno" prefixes also separate the two tests' users.
	 */
	private final String googleId = "G-" + UUID.randomUUID();

	@After
	public void tearDown() {
		GoogleApiClient.setAccount(null, null, null, null);
	}

	@Test
	public void linksTheGoogleAccountAndFinishesWithResult1() throws Exception {
		GoogleApiClient.setAccount("hero@gmail.com", googleId, "Hero", null);
		SdkHarness game = SdkHarness.init();
		Account me = game.login("linkex" + googleId);
		// The request code is only passed through; the test reads the intent that was started for
		// a result.
		GCMIntentService.iloveapi.showLinkingEx(game.activity, 42991);
		ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals("google", opened.intent.getStringExtra("scheme"));
		// Robolectric does not launch started intents, so the screen is built from the intent, and
		// setup() takes it through create, start and resume.
		ILoveLinkingActivity screen = Robolectric.buildActivity(ILoveLinkingActivity.class, opened.intent).setup().get();
		// With a Google account present, the screen has already linked by itself when its popup
		// appears; confirming ends the screen.
		SdkHarness.press(SdkHarness.awaitDialog(null), DialogInterface.BUTTON_POSITIVE);

		assertEquals(googleId, SdkHarness.last("/linking").params.get("user_id"));
		// The link key the server gave the account is saved in the "ilovesimplelogin" preferences.
		assertEquals(me.linkKey, ILoveShared.getString(screen, "ilovesimplelogin", "ilovelinkingkey"));
		assertEquals(1, shadowOf(screen).getResultCode());
	}

	@Test
	public void withoutAGoogleAccountTheSignInFailsAndGoogleStaysUnlinked() throws Exception {
		// No Google account is set here, so the screen's Google sign-in cannot succeed.
		SdkHarness game = SdkHarness.init();
		game.login("linkexno" + googleId);
		GCMIntentService.iloveapi.showLinkingEx(game.activity, 42991);
		ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
		ILoveLinkingActivity screen = Robolectric.buildActivity(ILoveLinkingActivity.class, opened.intent).setup().get();
		SdkHarness.press(SdkHarness.awaitDialog(null), DialogInterface.BUTTON_POSITIVE);

		// Result -2 and the stored "0" flag record that Google was not linked.
		assertEquals(-2, shadowOf(screen).getResultCode());
		assertEquals("0", ILoveShared.getString(screen, "ilovelinking", "ilovelinkinggp"));
	}

	@Test
	public void aLinkingManagerMadeInANewActivityGetsItsOwnGoogleManager() throws Exception {
		SdkHarness game = SdkHarness.init();
		GCMIntentService.iloveapi.getLinkingManager();
		GoogleManager first = ILoveLinkingManager.getGoogleManager();
		// The game activity is destroyed before the next one is built, as when the game moves to
		// another activity.
		game.controller.pause().stop().destroy();

		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		new ILoveLinkingManager(next, GCMIntentService.iloveapi);
		GoogleManager second = ILoveLinkingManager.getGoogleManager();
		// A manager built in the new activity must not reuse the manager tied to the destroyed
		// one.
		assertNotSame(first, second);
		// Another manager in the same activity keeps it.
		new ILoveLinkingManager(next, GCMIntentService.iloveapi);
		assertSame(second, ILoveLinkingManager.getGoogleManager());
	}
}
