package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.layout.ILoveGameWebViewDialog;
import com.solmelin.layout.ILovemoa;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 10: the web page openers show the pages the server stand-in names in its init answer, full
 * screen over the game (ILoveGameWebView), as a dialog (ILoveGameWebViewDialog, webview type
 * "dialog") or in the ILovemoa hub with its menu. The WebView here loads nothing itself, so each
 * test reads the address it was given and fetches that page from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private int exits = 0;

	@After
	public void tearDown() throws Exception {
		GameSteps.restoreServerInit();
	}

	private SdkHarness start() throws Exception {
		SdkHarness game = SdkHarness.init();
		GCMIntentService.iloveapi.setWebViewExitHandler(new Ilovegame.onWebViewExitListener() {
			public void onExit() { exits++; }
		});
		return game;
	}

	@Test
	public void homepageShowsTheServersPageOverTheGameUntilClosed() throws Exception {
		SdkHarness game = start();
		game.sdk.OpenHomepage();
		SdkHarness.settle(50);

		WebView web = webView(game.activity.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(SdkHarness.server.baseUrl() + "/web/home", url);
		assertEquals("privalia-game-token", shadowOf(web).getLastAdditionalHttpHeaders().get("Token"));
		assertEquals("Luthiel", pageTitle(url));

		// A back press while the page is up closes the page instead of asking to exit.
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(webView(game.activity.getWindow().getDecorView()));
		assertEquals(1, exits);
	}

	@Test
	public void helpAndDeepOpenTheHubWhoseMenuSwitchesPages() throws Exception {
		SdkHarness game = start();
		GameSteps.login(game);
		game.sdk.OpenHelp();
		SdkHarness.settle(50);

		ILovemoa hub = (ILovemoa) ShadowDialog.getLatestDialog();
		assertTrue(hub.isShowing());
		ShadowWebView web = shadowOf(webView(hub.getWindow().getDecorView()));
		assertEquals(SdkHarness.server.baseUrl() + "/web/help", web.getLastLoadedUrl());
		String auth = "Basic " + new String(Base64.encode((Settings.get_private_key() + ": ").getBytes(), Base64.NO_WRAP));
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization").trim());

		hub.findViewById(101).performClick();
		assertEquals(SdkHarness.server.baseUrl() + "/web/ticket", web.getLastLoadedUrl());
		assertEquals("Customer support", pageTitle(web.getLastLoadedUrl()));
		hub.findViewById(3).performClick();
		assertFalse(hub.isShowing());
		assertEquals(1, exits);

		game.sdk.OpenDeep();
		SdkHarness.settle(50);
		ILovemoa deep = (ILovemoa) ShadowDialog.getLatestDialog();
		assertEquals(SdkHarness.server.baseUrl() + "/web/event", shadowOf(webView(deep.getWindow().getDecorView())).getLastLoadedUrl());
		deep.onBackPressed();
		SdkHarness.settle(50);
		assertFalse(deep.isShowing());
		assertEquals(2, exits);
	}

	@Test
	public void eachOpenerShowsItsOwnServerPage() throws Exception {
		GameSteps.serverInit("introsite_count", 1);
		SdkHarness game = start();
		String base = SdkHarness.server.baseUrl();
		Ilovegame api = GCMIntentService.iloveapi;
		String[][] pages = { { "intro", base + "/web/intro", "Welcome" }, { "rule", base + "/web/rules", "Terms of service" },
				{ "privacy", base + "/web/privacy", "Privacy policy" }, { "agreement", base + "/web/agreement", "Agreement" },
				{ "event", base + "/web/event", "Events" }, { "custom", base + "/web/help?type=3", "Help" },
				{ "url", base + "/web/notice", "Notice" } };
		for (String[] page : pages) {
			if (page[0].equals("intro")) assertTrue(api.openIntro());
			if (page[0].equals("rule")) api.openRule();
			if (page[0].equals("privacy")) api.openPrivacy();
			if (page[0].equals("agreement")) api.openAgreement();
			if (page[0].equals("event")) assertTrue(api.openEvent());
			if (page[0].equals("custom")) api.openCustomWebView(3);
			if (page[0].equals("url")) api.openCustomURLWebView(page[1]);
			SdkHarness.settle(50);
			WebView web = webView(game.activity.getWindow().getDecorView());
			assertEquals(page[0], page[1], shadowOf(web).getLastLoadedUrl());
			assertEquals(page[0], page[2], pageTitle(page[1]));
			api.onBackPressed(game.activity, false);
			SdkHarness.settle(50);
		}
		assertEquals(pages.length, exits);

		// An empty address opens nothing.
		api.openCustomURLWebView("");
		SdkHarness.settle(50);
		assertNull(webView(game.activity.getWindow().getDecorView()));
	}

	@Test
	public void introIsNotShownWhenTheServerCountsNoIntro() throws Exception {
		SdkHarness game = start();
		assertFalse(GCMIntentService.iloveapi.openIntro());
		SdkHarness.settle(50);
		assertNull(webView(game.activity.getWindow().getDecorView()));
	}

	@Test
	public void dialogModeShowsOnePageDialogWhichBackCloses() throws Exception {
		GameSteps.serverInit("webview", new JSONObject().put("type", "dialog"));
		start();
		GCMIntentService.iloveapi.openRule();
		SdkHarness.settle(50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ILoveGameWebViewDialog);
		assertEquals(SdkHarness.server.baseUrl() + "/web/rules", shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());

		// A second page is refused while one is up.
		GCMIntentService.iloveapi.openPrivacy();
		SdkHarness.settle(50);
		assertSame(dialog, ShadowDialog.getLatestDialog());

		dialog.onBackPressed();
		SdkHarness.settle(50);
		assertFalse(dialog.isShowing());
		assertEquals(1, exits);
	}

	static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The title of the page the server stand-in serves at this address. */
	static String pageTitle(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
	}
}
