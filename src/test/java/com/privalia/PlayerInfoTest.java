/*
 * Sends player info through IloveSDK.TryLogPlayerinfo after a login made by SdkHarness.login, then
 * checks what the server stored, the serverid header, and the popups and page opened at given
 * levels. logLevel waits until a new /player/info request has arrived and then lets the main
 * looper run a little longer. That way dialogs opened from the answer are shown before the
 * assertions read them.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.solmelin.api.Settings;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** IloveSDK.TryLogPlayerinfo through playerInfo to doPlayerInfo, and its level hooks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoTest {

	private static void logLevel(SdkHarness game, String level) throws Exception {
		// The count before the call, so the wait below ends on this call's request and not on an
		// earlier one.
		final int before = SdkHarness.server.received("/player/info").size();
		game.sdk.TryLogPlayerinfo("hero1", "Hero", "1", level, "2", "500");
		SdkHarness.await(() -> SdkHarness.server.received("/player/info").size() > before);
		SdkHarness.settle(100);
	}

	@Test
	public void playerInfoReachesTheServerWithItsKeysAndServerId() throws Exception {
		SdkHarness game = SdkHarness.init();
		// nanoTime keeps the simple id new, so this login registers a fresh account for this test.
		Account me = game.login("info" + System.nanoTime());

		logLevel(game, "3");

		assertEquals("hero1", me.player.get("playerid"));
		assertEquals("Hero", me.player.get("name"));
		assertEquals("1", me.player.get("serverid"));
		assertEquals("3", me.player.get("level"));
		assertEquals("2", me.player.get("vip"));
		assertEquals("500", me.player.get("gold"));
		assertEquals("1", SdkHarness.last("/player/info").headers.get("serverid"));
	}

	@Test
	public void levelHooksOpenReviewLinkingInfoAndSurveyOnce() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.login("hooks" + System.nanoTime());
		// Linking info is set for level 15 and a survey page for level 20; the review at level 10
		// comes from the init answer.
		Settings.setLinkingInfo(new JSONObject("{\"header\":\"Keep your data\",\"body\":[{\"level\":15,\"text\":\"Link your account.\"}]}"));
		String survey = SdkHarness.server.baseUrl() + "/web/survey";
		Settings.set_surveysite(new JSONArray().put(new JSONObject().put("level", 20).put("site", survey)));

		// review at level 10 (init's "reviews"); "later" keeps it from coming back at the same level
		logLevel(game, "10");
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enjoying Luthiel?", shadowOf(review).getTitle().toString());
		assertEquals("Please rate us in the store.", shadowOf(review).getMessage().toString());
		review.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		SdkHarness.await(() -> {
			for (PlatformServer.Request r : SdkHarness.server.received("/tracking"))
				if (r.params.get("code").equals("review") && "next".equals(r.params.get("param")))
					return true;
			return false;
		});
		logLevel(game, "10");
		// The same dialog is still the latest, so no second review was shown for level 10 after
		// later was pressed.
		assertSame(review, ShadowAlertDialog.getLatestAlertDialog());

		logLevel(game, "15");
		AlertDialog linking = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(review, linking);
		assertEquals("Keep your data", shadowOf(linking).getTitle().toString());
		assertEquals("Link your account.", shadowOf(linking).getMessage().toString());

		logLevel(game, "20");
		// The survey opens as a WebView in the activity's content view, not as a dialog, so the
		// linking popup stays showing.
		WebView page = SdkHarness.find(game.activity.findViewById(android.R.id.content), WebView.class);
		assertEquals(survey, shadowOf(page).getLastLoadedUrl());
		assertTrue(linking.isShowing());
	}

	@Test
	public void noPlayerInfoIsSentBeforeLogin() throws Exception {
		SdkHarness game = SdkHarness.init();
		int before = SdkHarness.server.received("/player/info").size();
		game.sdk.TryLogPlayerinfo("hero1", "Hero", "1", "3", "0", "100");
		// Without a login nothing is sent, so the test can only wait and check that the count is
		// unchanged.
		SdkHarness.settle(200);
		assertEquals(before, SdkHarness.server.received("/player/info").size());
	}
}
