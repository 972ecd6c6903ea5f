/*
 * Calls IloveSDK.ShowReviewPopup with different ids and checks which button choices stop later
 * popups. When the latest AlertDialog is still the same object, no new popup was made.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solmelin.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** IloveSDK.ShowReviewPopup asks for a rating; "rate it" opens the game in the store. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPopupTest {

	/**
	 * Shows the review popup for this id, waits briefly and returns the latest dialog, which is
	 * unchanged when none was shown.
	 */
	private static AlertDialog review(SdkHarness game, int id) throws Exception {
		game.sdk.ShowReviewPopup(id, "Enjoying Luthiel?", "Please rate us in the store.");
		SdkHarness.settle(50);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rateItOpensTheStoreAndThePopupNeverReturns() throws Exception {
		SdkHarness game = SdkHarness.init();
		int tracked = SdkHarness.server.received("/tracking").size();
		AlertDialog dialog = review(game, 3);
		assertTrue(dialog.isShowing());
		assertEquals("Enjoying Luthiel?", shadowOf(dialog).getTitle().toString());
		assertEquals("Please rate us in the store.", shadowOf(dialog).getMessage().toString());
		SdkHarness.press(dialog, DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent opens the store details page for the game's package, and a review
		// tracking call with param openappstore follows.
		assertEquals("market://details?id=com.solmelin.luthiel", store.getDataString());
		SdkHarness.await(() -> SdkHarness.server.received("/tracking").size() > tracked);
		PlatformServer.Request track = SdkHarness.server.received("/tracking").get(tracked);
		assertEquals("review", track.params.get("code"));
		assertEquals("openappstore", track.params.get("param"));

		// After rate it, even a different id shows nothing.
		assertSame(dialog, review(game, 4));
	}

	@Test
	public void laterSkipsOnlyThatPopupAndNoThanksSkipsAll() throws Exception {
		SdkHarness game = SdkHarness.init();
		AlertDialog first = review(game, 3);
		SdkHarness.press(first, DialogInterface.BUTTON_NEUTRAL);
		// Later blocks only the same id; id 4 still shows a new popup.
		assertSame(first, review(game, 3));

		AlertDialog second = review(game, 4);
		assertTrue(second != first && second.isShowing());
		SdkHarness.press(second, DialogInterface.BUTTON_NEGATIVE);
		// No thanks stops id 5 as well, and neither button opened a store.
		assertSame(second, review(game, 5));
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}
}
