/*
 * Robolectric tests of the exit popup. start puts in an exit handler that appends "exit;" or
 * "dismiss;" to events, popup calls ShowExitPopup and returns Robolectric's latest dialog, and
 * each test compares the event string. Without game-more config the default AlertDialog shows, and
 * with it the banner dialog shows only once its bitmap is set. On a finishing activity the first
 * press shows a toast and the second exits.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.ExitDialogV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ShowExitPopup -> Ilovegame.onBackPressed -> the default dialog or ExitDialogV2 -> exit
 * listener. IloveSDK's own listener ends the process, so a recording one takes its place first.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPopupTest {
	/**
	 * Accumulates handler calls in order, for example "dismiss;dismiss;exit;" after two refusals
	 * and one confirm.
	 */
	private final StringBuilder events = new StringBuilder();

	@After
	public void tearDown() {
		// backgroundImage is static, so a bitmap left by one test would make later tests show the
		// banner dialog.
		ExitDialogV2.backgroundImage = null;
	}

	private SdkHarness start(JSONObject init) throws Exception {
		SdkHarness game = SdkHarness.init(init);
		GCMIntentService.iloveapi.setExitHandler(new Ilovegame.onExitListener() {
			public void onExit() { events.append("exit;"); }
			public void onDismiss() { events.append("dismiss;"); }
		});
		return game;
	}

	private Dialog popup(SdkHarness game) throws Exception {
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		// Null when no dialog was shown, as on a finishing activity.
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog dialog, String text) throws Exception {
		SdkHarness.click(dialog, text);
		SdkHarness.settle(50);
	}

	@Test
	public void exitPopupAsksNoAndBackDismissAndYesReachesTheExitListener() throws Exception {
		SdkHarness game = start(null);
		AlertDialog dialog = (AlertDialog) popup(game);
		assertEquals(game.activity.getString(R.string.ilove_msg_exit), shadowOf(dialog).getTitle().toString());
		assertEquals(game.activity.getString(R.string.ilove_msg_exit_message), shadowOf(dialog).getMessage().toString());
		SdkHarness.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Back on the dialog also counts as a dismiss.
		popup(game).onBackPressed();
		SdkHarness.settle(50);
		assertEquals("dismiss;dismiss;", events.toString());

		SdkHarness.press((AlertDialog) popup(game), DialogInterface.BUTTON_POSITIVE);
		assertEquals("dismiss;dismiss;exit;", events.toString());
	}

	@Test
	public void gameMoreConfigShowsTheBannerDialogOnlyOnceItsBannerIsLoaded() throws Exception {
		// The image path yields no banner, so no bitmap is loaded and the default dialog is used.
		SdkHarness game = start(new JSONObject().put("is_visible_game_more", "Y").put("game_more", new JSONObject().put("image", "{base}/web/no-banner")));

		// The banner could not be fetched: the default popup stands in.
		Dialog first = popup(game);
		assertTrue(first instanceof AlertDialog);
		first.dismiss();

		// Setting the static bitmap directly sends the next popup down the banner path; its size
		// does not matter.
		ExitDialogV2.backgroundImage = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		Dialog banner = popup(game);
		assertTrue(banner instanceof ExitDialogV2 && banner.isShowing());
		click(banner, game.activity.getString(R.string.ilove_msg_common_cancel));
		// Cancel dismissed the banner dialog; the next popup's exit button confirms.
		click(popup(game), game.activity.getString(R.string.ilove_msg_exit));
		assertEquals("dismiss;exit;", events.toString());
	}

	@Test
	public void onAFinishingGameTheSecondPressWithinTwoSecondsExits() throws Exception {
		SdkHarness game = start(null);
		// finish marks the activity as finishing, which turns the popup into the press-again toast
		// instead of a dialog.
		game.activity.finish();

		assertNull(popup(game));
		assertEquals(game.activity.getString(R.string.ilove_msg_back_again), ShadowToast.getTextOfLatestToast());
		assertEquals("", events.toString());
		// The second call comes within the two-second window, so it exits at once.
		popup(game);
		assertEquals("exit;", events.toString());
	}
}
