/*
 * Opens the SDK's web pages after an init whose answer each test tailors, and checks which address
 * each page loads, with which headers, and how it closes. start runs init, keeps the server's base
 * address and hooks the exit handler that counts closes in exits, so every test begins there.
 * Pages are found by walking the view tree for a WebView and reading its Robolectric shadow,
 * because the WebView loads nothing itself. pageTitle then fetches the same address to show that
 * the server serves a real page there. The hub tests reach its client, chrome client and JS bridge
 * through that shadow, and the invite test answers the contact picker with rows from the Contacts
 * provider.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.contact.ILoveContactPickerActivity;
import com.solmelin.layout.ILoveGameWebViewDialog;
import com.solmelin.layout.ILovemoa;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The openers show the pages the server stand-in names in its init answer, over the game
 * (ILoveGameWebView), as a dialog (webview type "dialog") or in the ILovemoa hub with its menu and
 * its JS bridge. The WebView here loads nothing itself: the tests read the address it got and fetch
 * that page, and call the hub's bridge and file chooser as its page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Counts exit-handler calls; each test expects one for every page it closes.
	 */
	private int exits = 0;
	/**
	 * Server base address, kept by start and prefixed to every expected path.
	 */
	private String base;

	/**
	 * Must run before any opener: the handler set here is the only thing that moves exits.
	 */
	private SdkHarness start(JSONObject init) throws Exception {
		SdkHarness game = SdkHarness.init(init);
		base = SdkHarness.server.baseUrl();
		GCMIntentService.iloveapi.setWebViewExitHandler(() -> exits++);
		return game;
	}

	/**
	 * Null when the tree holds no WebView, so callers can assert that a page has closed; otherwise
	 * the shadow that records loaded addresses and headers.
	 */
	private static ShadowWebView web(View root) {
		WebView web = SdkHarness.find(root, WebView.class);
		return web == null ? null : shadowOf(web);
	}

	@Test
	public void helpAndDeepOpenTheHubWhoseMenuSwitchesPages() throws Exception {
		SdkHarness game = start(null);
		game.login("web" + System.nanoTime());
		game.sdk.OpenHelp();
		SdkHarness.settle(50);

		ILovemoa hub = (ILovemoa) ShadowDialog.getLatestDialog();
		ShadowWebView web = web(hub.getWindow().getDecorView());
		assertEquals(base + "/web/help", web.getLastLoadedUrl());
		// The hub sends Basic auth built from the private key with a single space as password:
		// Base64 of the key, a colon and a space, with no line wrap. The header is trimmed before
		// comparing.
		String auth = "Basic " + Base64.encodeToString((Settings.get_private_key() + ": ").getBytes(), Base64.NO_WRAP);
		assertEquals(auth, web.getLastAdditionalHttpHeaders().get("Authorization").trim());
		hub.findViewById(101).performClick(); // the second menu entry
		assertEquals(base + "/web/ticket", web.getLastLoadedUrl());
		// pageTitle fetches the same address, so the title shows that the server really serves the
		// ticket page.
		assertEquals("Customer support", pageTitle(web.getLastLoadedUrl()));
		hub.findViewById(3).performClick(); // the close button
		assertFalse(hub.isShowing());

		// Deep opens the same hub on the event page; back closes it just as the close button did,
		// so the two hub closes give two exits.
		game.sdk.OpenDeep();
		SdkHarness.settle(50);
		ILovemoa deep = (ILovemoa) ShadowDialog.getLatestDialog();
		assertEquals(base + "/web/event", web(deep.getWindow().getDecorView()).getLastLoadedUrl());
		deep.onBackPressed();
		SdkHarness.settle(50);
		assertFalse(deep.isShowing());
		assertEquals(2, exits);
	}

	@Test
	public void eachOpenerShowsItsOwnServerPageOverTheGameUntilBackCloses() throws Exception {
		SdkHarness game = start(new JSONObject().put("introsite_count", 1));
		Ilovegame api = GCMIntentService.iloveapi;
		// Each row holds an opener, the path it must load and the title the server gives that
		// page. openCustomWebView(3) passes the type as a query parameter, and
		// openCustomURLWebView loads its address as given.
		Object[][] pages = { { (Runnable) game.sdk::OpenHomepage, "/web/home", "Luthiel" }, { (Runnable) api::openIntro, "/web/intro", "Welcome" },
				{ (Runnable) api::openRule, "/web/rules", "Terms of service" }, { (Runnable) api::openPrivacy, "/web/privacy", "Privacy policy" },
				{ (Runnable) api::openAgreement, "/web/agreement", "Agreement" }, { (Runnable) api::openEvent, "/web/event", "Events" },
				{ (Runnable) () -> api.openCustomWebView(3), "/web/help?type=3", "Help" },
				{ (Runnable) () -> api.openCustomURLWebView(base + "/web/notice"), "/web/notice", "Notice" } };
		// Each page is opened, checked and closed before the next, so at most one WebView is in
		// the decor view when it is looked up.
		for (Object[] page : pages) {
			((Runnable) page[0]).run();
			SdkHarness.settle(50);
			ShadowWebView web = web(game.activity.getWindow().getDecorView());
			assertEquals(base + page[1], web.getLastLoadedUrl());
			// These pages carry the game's token header, while the hub sends Authorization.
			assertEquals("privalia-game-token", web.getLastAdditionalHttpHeaders().get("Token"));
			assertEquals(page[2], pageTitle(base + page[1]));
			// A back press while the page is up closes the page instead of asking to exit.
			game.sdk.ShowExitPopup();
			SdkHarness.settle(50);
			assertNull(web(game.activity.getWindow().getDecorView()));
		}
		// No exit dialog came from any back press, and every page fired the exit handler once:
		// eight rows give eight exits.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(pages.length, exits);

		// An empty address opens nothing.
		api.openCustomURLWebView("");
		SdkHarness.settle(50);
		assertNull(web(game.activity.getWindow().getDecorView()));
	}

	@Test
	public void dialogModeShowsOnePageDialogWhichBackCloses() throws Exception {
		// A webview type of dialog makes the same openers show a dialog instead of a view over the
		// game.
		start(new JSONObject().put("webview", new JSONObject().put("type", "dialog")));
		GCMIntentService.iloveapi.openRule();
		SdkHarness.settle(50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ILoveGameWebViewDialog);
		assertEquals(base + "/web/rules", web(dialog.getWindow().getDecorView()).getLastLoadedUrl());

		// A second page is refused while one is up.
		GCMIntentService.iloveapi.openPrivacy();
		SdkHarness.settle(50);
		// Still the same dialog: openPrivacy showed nothing new.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		dialog.onBackPressed();
		SdkHarness.settle(50);
		assertFalse(dialog.isShowing());
		// One page shown and closed gives one exit.
		assertEquals(1, exits);
	}

	/** The ILovemoa hub OpenHelp shows, and its WebView. */
	private static WebView hub(SdkHarness game) throws Exception {
		game.sdk.OpenHelp();
		SdkHarness.settle(50);
		// Reads the latest dialog, so it must follow OpenHelp before anything else shows a dialog.
		return SdkHarness.find(((ILovemoa) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), WebView.class);
	}

	@Test
	public void hubLinksToItsOwnPagesStayInTheHubAndOthersOpenInTheBrowser() throws Exception {
		SdkHarness game = start(null);
		WebView web = hub(game);
		// The client is called directly, as the WebView would call it on a link; true means the
		// hub handled the link itself.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link to one of the hub's own pages loads in place and carries the Authorization header
		// again.
		assertTrue(client.shouldOverrideUrlLoading(web, base + "/web/ticket"));
		assertEquals(base + "/web/ticket", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Authorization"));

		// Cleared so that the next started activity is the one this link caused.
		shadowOf(game.activity).clearNextStartedActivities();
		// An outside address is handled too, but by starting an ACTION_VIEW intent, while the hub
		// stays on the ticket page.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news"));
		assertEquals(base + "/web/ticket", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/news", browser.getDataString());
	}

	@Test
	public void hubShareGoesToTheAskedAppWhenItHasNoActivityOfTheAskedClass() throws Exception {
		SdkHarness game = start(null);
		// The object registered under HybridApp, called by reflection the way the page's script
		// would call it.
		Object bridge = shadowOf(hub(game)).getJavascriptInterface("HybridApp");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// The SEND intent resolves to two apps; the asked package has an activity, but not one of
		// the asked class.
		SdkHarness.resolves(game.activity, send, "com.kakao.talk/.activity.SendActivity", "com.example.notes/.ShareActivity");
		shadowOf(game.activity).clearNextStartedActivities();
		Method invite = bridge.getClass().getMethod("OpenInvite", String.class, String.class, String.class, String.class);
		invite.setAccessible(true);
		// Arguments are text, address, package and class; the text sent is the text, a space, then
		// the address.
		invite.invoke(bridge, "Join me", base + "/web/invite", "com.kakao.talk", "ShareToStoryActivity");
		Intent shared = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The intent goes to the asked package even though its class was not found.
		assertEquals("com.kakao.talk", shared.getPackage());
		assertEquals("Join me " + base + "/web/invite", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void hubWithAnEmptyMenuListOpensWithoutPagesAndCloses() throws Exception {
		// Every menu field is present except entries: the list is empty.
		JSONObject menus = new JSONObject().put("defaultIndex", 0)
				.put("defaultBackgroundColor", "#333333").put("pressedBackgroundColor", "#555555")
				.put("defaultIconColor", "#AAAAAA").put("pressedIconColor", "#FFFFFF").put("list", new JSONArray());
		SdkHarness game = start(new JSONObject().put("menus_help", menus));
		game.sdk.OpenHelp();
		SdkHarness.settle(50);
		ILovemoa hub = (ILovemoa) ShadowDialog.getLatestDialog();
		// With no entries nothing is loaded, yet the close button still closes the hub and fires
		// the exit handler.
		assertNull(web(hub.getWindow().getDecorView()).getLastLoadedUrl());
		hub.findViewById(3).performClick(); // the close button
		assertFalse(hub.isShowing());
		assertEquals(1, exits);
	}

	@Test
	public void hubInviteSendsTheServersInviteBySmsToThePickedContacts() throws Exception {
		SdkHarness game = start(null);
		game.login("moa" + System.nanoTime());
		// The SMS path needs a telephony feature and the contacts permission; Contacts supplies
		// the rows.
		shadowOf(game.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());

		// The page calls HybridApp.OpenInvite(msg, url, "", "") for an invite by SMS.
		Object bridge = shadowOf(hub(game)).getJavascriptInterface("HybridApp");
		// Row 1 is the second contact, so both the server's invite data and the SMS use that
		// contact's number.
		ShadowSmsManager.TextSmsParams sms = invite(game, bridge, 1);
		assertEquals("{\"to\":[{\"id\":\"01055500002\"}]}", SdkHarness.last("/deeplink/invite").params.get("data"));
		assertEquals("01055500002", sms.getDestinationAddress());
		// The message is the server's invite text, a space and the invite page with a k key that
		// starts with K and continues with word characters.
		assertTrue(sms.getText(), sms.getText().matches("Join me in Luthiel! " + base + "/web/invite\\?k=K\\w+"));

		// The hub waits for the radio's sent reports with one receiver per invite, and lets it go
		// once every message has reported.
		assertEquals(1, smsSentReceivers());
		// The report for the single message arrives, so its receiver is let go.
		sms.getSentIntent().send(Activity.RESULT_OK);
		SdkHarness.settle(50);
		assertEquals(0, smsSentReceivers());
		// With two contacts picked, a single receiver waits for both reports and goes only after
		// the second.
		sms = invite(game, bridge, 0, 1);
		assertEquals(1, smsSentReceivers());
		sms.getSentIntent().send(Activity.RESULT_OK);
		sms.getSentIntent().send(Activity.RESULT_OK);
		SdkHarness.settle(50);
		assertEquals(0, smsSentReceivers());
	}

	/** Calls the bridge's OpenInvite for an SMS invite, picks these contact rows; returns the last SMS sent. */
	private static ShadowSmsManager.TextSmsParams invite(SdkHarness game, Object bridge, int... rows) throws Exception {
		// Cleared so that the wait below only sees the SMS sent by this invite.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		Method invite = bridge.getClass().getMethod("OpenInvite", String.class, String.class, String.class, String.class);
		// Methods without JavascriptInterface cannot be called from a page's script.
		assertTrue(invite.isAnnotationPresent(JavascriptInterface.class));
		invite.setAccessible(true);
		// With an empty package and class, OpenInvite picks the SMS invite and starts the contact
		// picker for a result.
		invite.invoke(bridge, "", "", "", "");
		ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals(ILoveContactPickerActivity.class.getName(), opened.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(ILoveContactPickerActivity.class, opened.intent).setup().get();
		// Each given row is checked in the picker's list before OK is pressed.
		for (int row : rows)
			SdkHarness.<ListView>find(picker, ListView.class).setItemChecked(row, true);
		SdkHarness.click(picker, picker.getString(android.R.string.ok));
		// The picker's result goes back to the activity that asked for it, which then calls the
		// server and sends the SMS.
		game.returnResult(opened, picker);
		// Waits for an SMS, since sending only follows the server's invite answer.
		SdkHarness.await(() -> ShadowSmsManager.TextSmsParams.class.isInstance(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()));
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Receivers registered for the SMS_SENT reports. */
	private static int smsSentReceivers() {
		int n = 0;
		// Counts registered receivers whose filter has the SMS_SENT action; each stands for an
		// invite still waiting on reports.
		for (ShadowApplication.Wrapper w : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			n += w.intentFilter.hasAction("SMS_SENT") ? 1 : 0;
		return n;
	}

	@Test
	public void hubImageChooserHandsThePickedImageOrNoneToThePage() throws Exception {
		SdkHarness game = start(null);
		WebView web = hub(game);
		List<Uri[]> picked = new ArrayList<Uri[]>();
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The chooser runs twice: once with an image picked, then cancelled.
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			// An <input type="file"> on the page asks the WebView's chrome client for a file.
			assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
			ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_CHOOSER, opened.intent.getAction());
			assertEquals("image/*", opened.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
			// The same data comes back both times, so only the result code decides what the page
			// gets.
			shadowOf(game.activity).receiveResult(opened.intent, result, new Intent().setData(image));
			SdkHarness.settle(50);
		}
		assertEquals(2, picked.size());
		assertEquals(image, picked.get(0)[0]);
		// A cancel hands the page null rather than an empty array.
		assertNull(picked.get(1));
	}

	/** The device's contacts, as the contacts provider lists their phone numbers. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the address, selection and order and returns the same two rows in the asked
		 * columns. addRow throws unless the projection has exactly two columns, filled as name,
		 * then number.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "Ann", "01055500001" });
			c.addRow(new Object[] { "Ben", "01055500002" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The title of the page the server stand-in serves at this address. */
	static String pageTitle(String url) throws Exception {
		// Fetches the page over a plain connection; the address is the assert message, so a
		// failing page names itself.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		// The \A delimiter makes next() return the whole body in one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The title is the text between the first <title> and </title>, where 7 skips the opening
		// tag; a page lacking either tag makes substring throw.
		return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
	}
}
