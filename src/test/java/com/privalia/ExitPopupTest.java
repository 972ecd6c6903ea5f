package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Job 9: IloveSDK.ShowExitPopup -> Ilovegame.onBackPressed -> the default dialog or ExitDialogV2 ->
 * exit listener. IloveSDK's own exit listener ends the process, so each test puts a recording one in
 * its place (Ilovegame.setExitHandler, as IloveSDK does at init) before any button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPopupTest {
	private final StringBuilder events = new StringBuilder();

	@After
	public void tearDown() throws Exception {
		ExitDialogV2.backgroundImage = null;
		GameSteps.restoreServerInit();
	}

	private SdkHarness start() throws Exception {
		SdkHarness game = SdkHarness.init();
		GCMIntentService.iloveapi.setExitHandler(new Ilovegame.onExitListener() {
			public void onExit() { events.append("exit;"); }
			public void onDismiss() { events.append("dismiss;"); }
		});
		return game;
	}

	@Test
	public void exitPopupAsksAndItsYesReachesTheExitListener() throws Exception {
		SdkHarness game = start();
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.activity.getString(R.string.ilove_msg_exit), shadowOf(dialog).getTitle().toString());
		assertEquals(game.activity.getString(R.string.ilove_msg_exit_message), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkHarness.settle(50);
		assertEquals("exit;", events.toString());
	}

	@Test
	public void noOrBackOnThePopupOnlyDismisses() throws Exception {
		SdkHarness game = start();
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		Dialog second = ShadowDialog.getLatestDialog();
		second.onBackPressed();
		SdkHarness.settle(50);

		assertFalse(second.isShowing());
		assertEquals("dismiss;dismiss;", events.toString());
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void gameMoreConfigShowsTheBannerDialogOnlyOnceItsBannerIsLoaded() throws Exception {
		GameSteps.serverInit("is_visible_game_more", "Y");
		GameSteps.serverInit("game_more", new JSONObject().put("image", SdkHarness.server.baseUrl() + "/web/no-banner"));
		SdkHarness game = start();

		// The banner could not be fetched: the default popup stands in.
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ShadowDialog.getLatestDialog().dismiss();

		ExitDialogV2.backgroundImage = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		Dialog banner = ShadowDialog.getLatestDialog();
		assertTrue(banner instanceof ExitDialogV2);
		assertTrue(banner.isShowing());
		GameSteps.click(banner, game.activity.getString(R.string.ilove_msg_common_cancel));
		assertEquals("dismiss;", events.toString());

		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		GameSteps.click(ShadowDialog.getLatestDialog(), game.activity.getString(R.string.ilove_msg_exit));
		assertEquals("dismiss;exit;", events.toString());
	}

	@Test
	public void onAFinishingGameTheSecondPressWithinTwoSecondsExits() throws Exception {
		SdkHarness game = start();
		game.activity.finish();

		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(game.activity.getString(R.string.ilove_msg_back_again), ShadowToast.getTextOfLatestToast());
		assertEquals("", events.toString());

		game.sdk.ShowExitPopup();
		SdkHarness.settle(50);
		assertEquals("exit;", events.toString());
	}
}
