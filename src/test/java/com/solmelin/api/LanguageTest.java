/*
 * Checks that calling setSDKLanguage while the game runs changes the activity's locale, stores
 * ja-jp under presetlanguage in the SDK preferences and sets the app language to ja. It also sends
 * one more /init, with a language header of ja, whose answer refreshes the linking messages. The
 * linking messages are emptied first, so the wait can pass only once the new /init answer has been
 * applied.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;

import com.privalia.SdkHarness;
import com.solmelin.server.PlatformServer;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ilovegame.setSDKLanguage while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Test
	public void newLanguageIsAppliedStoredAndRefreshesTheLinkingMessages() throws Exception {
		SdkHarness game = SdkHarness.init();
		Settings.setLinkingMessage(new JSONObject());
		// Counting first lets the test read the new /init request at index inits.
		int inits = SdkHarness.server.received("/init").size();

		Ilovegame.setSDKLanguage(game.activity, Locale.JAPAN);

		assertEquals(Locale.JAPAN, game.activity.getResources().getConfiguration().locale);
		assertEquals("ja-jp", ILoveShared.getString(game.activity, Ilovegame.SDK_PREFERENCE, "presetlanguage"));
		assertEquals("ja", Settings.get_appLanguage());
		SdkHarness.await(() -> Settings.getLinkingMessage("linking_message_connected").equals("Linked"));
		List<PlatformServer.Request> sent = SdkHarness.server.received("/init");
		assertEquals(inits + 1, sent.size());
		assertEquals("ja", sent.get(inits).headers.get("language"));
	}
}
