package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** Job 17: IloveSDK.ShowReviewPopup asks for a rating; "rate it" opens the game in the store. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPopupTest {

	@Test
	public void rateItOpensTheStoreAndThePopupNeverReturns() throws Exception {
		SdkHarness game = SdkHarness.init();
		int tracked = SdkHarness.server.received("/tracking").size();
		game.sdk.ShowReviewPopup(3, "Enjoying Luthiel?", "Please rate us in the store.");
		SdkHarness.settle(50);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Enjoying Luthiel?", shadowOf(dialog).getTitle().toString());
		assertEquals("Please rate us in the store.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkHarness.settle(200);

		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.solmelin.luthiel", store.getDataString());
		PlatformServer.Request track = SdkHarness.server.received("/tracking").get(tracked);
		assertEquals("review", track.params.get("code"));
		assertEquals("openappstore", track.params.get("param"));

		game.sdk.ShowReviewPopup(4, "Enjoying Luthiel?", "Please rate us in the store.");
		SdkHarness.settle(50);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
	}

	@Test
	public void laterSkipsOnlyThatPopupAndNoThanksSkipsAll() throws Exception {
		SdkHarness game = SdkHarness.init();
		game.sdk.ShowReviewPopup(3, "t", "m");
		SdkHarness.settle(50);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		SdkHarness.settle(50);

		game.sdk.ShowReviewPopup(3, "t", "m");
		SdkHarness.settle(50);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == first);

		game.sdk.ShowReviewPopup(4, "t", "m");
		SdkHarness.settle(50);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != first && second.isShowing());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SdkHarness.settle(50);

		game.sdk.ShowReviewPopup(5, "t", "m");
		SdkHarness.settle(50);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == second);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}
}
