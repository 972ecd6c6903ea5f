package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solmelin.api.Settings;
import com.solmelin.server.PlatformServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: IloveSDK.TryLogPlayerinfo through playerInfo to doPlayerInfo, and its level hooks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoTest {

	private static void logLevel(final PlayerSession s, String level) throws Exception {
		final int before = SdkHarness.server.received("/player/info").size();
		s.game.sdk.TryLogPlayerinfo("hero1", "Hero", "1", level, "2", "500");
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() { return SdkHarness.server.received("/player/info").size() > before; }
		});
		SdkHarness.settle(100);
	}

	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return null;
	}

	@Test
	public void playerInfoReachesTheServerWithItsKeysAndServerId() throws Exception {
		PlayerSession s = PlayerSession.login();

		logLevel(s, "3");

		assertEquals("hero1", s.account.player.get("playerid"));
		assertEquals("Hero", s.account.player.get("name"));
		assertEquals("1", s.account.player.get("serverid"));
		assertEquals("3", s.account.player.get("level"));
		assertEquals("2", s.account.player.get("vip"));
		assertEquals("500", s.account.player.get("gold"));
		List<PlatformServer.Request> sent = SdkHarness.server.received("/player/info");
		assertEquals("1", sent.get(sent.size() - 1).headers.get("serverid"));
	}

	@Test
	public void levelHooksOpenReviewLinkingInfoAndSurveyOnce() throws Exception {
		PlayerSession s = PlayerSession.login();
		Settings.setLinkingInfo(new JSONObject("{\"header\":\"Keep your data\",\"body\":[{\"level\":15,\"text\":\"Link your account.\"}]}"));
		String survey = SdkHarness.server.baseUrl() + "/web/survey";
		Settings.set_surveysite(new JSONArray().put(new JSONObject().put("level", 20).put("site", survey)));

		// review at level 10 (init's "reviews"); "later" keeps it from coming back at the same level
		logLevel(s, "10");
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enjoying Luthiel?", shadowOf(review).getTitle().toString());
		assertEquals("Please rate us in the store.", shadowOf(review).getMessage().toString());
		review.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() {
				for (PlatformServer.Request r : SdkHarness.server.received("/tracking"))
					if (r.params.get("code").equals("review") && "next".equals(r.params.get("param")))
						return true;
				return false;
			}
		});
		logLevel(s, "10");
		assertSame(review, ShadowAlertDialog.getLatestAlertDialog());

		logLevel(s, "15");
		AlertDialog linking = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(review, linking);
		assertEquals("Keep your data", shadowOf(linking).getTitle().toString());
		assertEquals("Link your account.", shadowOf(linking).getMessage().toString());

		logLevel(s, "20");
		WebView page = webView(s.game.activity.findViewById(android.R.id.content));
		assertEquals(survey, shadowOf(page).getLastLoadedUrl());
		assertTrue(linking.isShowing());
	}

	@Test
	public void noPlayerInfoIsSentBeforeLogin() throws Exception {
		SdkHarness game = SdkHarness.init();
		int before = SdkHarness.server.received("/player/info").size();
		game.sdk.TryLogPlayerinfo("hero1", "Hero", "1", "3", "0", "100");
		SdkHarness.settle(200);
		assertEquals(before, SdkHarness.server.received("/player/info").size());
	}
}
