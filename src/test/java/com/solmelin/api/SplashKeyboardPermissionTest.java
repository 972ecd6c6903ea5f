package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.ilovegamesdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 24: Ilovegame.showSplash plays the channel and company splashes over the game and then tells
 * onSplashListener; showKeyboard hands the typed text to onKeyboardListener; checkPermission and
 * runtimeCheckPermission ask for missing permissions and report the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashKeyboardPermissionTest {
	private final StringBuilder events = new StringBuilder();

	@Test
	public void splashPlaysChannelThenCompanyStepsThenEnds() throws Exception {
		SdkHarness game = SdkHarness.init();
		ViewGroup content = (ViewGroup) game.activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		GCMIntentService.iloveapi.showSplash(game.activity, Ilovegame.CHANNELTYPE.GOOGLE, true, Ilovegame.COMPANY_SPLASH_THEME.BLACK,
				new ArrayList<String>(Arrays.asList("12+", "Fantasy violence")), new Ilovegame.onSplashListener() {
					public void onEnd() { events.append("end;"); }
				});
		SdkHarness.settle(20);

		// Google logo, then the company logo, the developer logo (IloveSDK asks for it) and the grade notice.
		int[] logos = { R.drawable.ilovelayout_splash_google, R.drawable.ilovelayout_splash_company, R.drawable.ilovelayout_splash_developer };
		for (int logo : logos) {
			assertEquals(before + 1, content.getChildCount());
			View step = ((ViewGroup) content.getChildAt(before)).getChildAt(0);
			assertEquals(logo, shadowOf(((ImageView) step).getDrawable()).getCreatedFromResId());
			assertEquals("", events.toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		TextView grade = (TextView) ((ViewGroup) content.getChildAt(before)).getChildAt(0);
		assertEquals("12+\nFantasy violence", grade.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		assertEquals("end;", events.toString());
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void noChannelAndNoCompanyEndsAtOnce() throws Exception {
		SdkHarness game = SdkHarness.init();
		GCMIntentService.iloveapi.showSplash(game.activity, Ilovegame.CHANNELTYPE.NONE, false, Ilovegame.COMPANY_SPLASH_THEME.WHITE, null,
				new Ilovegame.onSplashListener() {
					public void onEnd() { events.append("end;"); }
				});
		assertEquals("end;", events.toString());
	}

	@Test
	public void keyboardHandsTheTypedTextOnlyOnConfirm() throws Exception {
		SdkHarness.init();
		Ilovegame.onKeyboardListener listener = new Ilovegame.onKeyboardListener() {
			public void onResult(String text) { events.append(text).append(';'); }
		};
		GCMIntentService.iloveapi.showKeyboard("Hero", listener);
		SdkHarness.settle(20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
		assertEquals("Hero", edit.getText().toString());
		edit.setText("Knight");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkHarness.settle(20);

		GCMIntentService.iloveapi.showKeyboard(null, listener);
		SdkHarness.settle(20);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", ((EditText) find(second.getWindow().getDecorView(), EditText.class)).getText().toString());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SdkHarness.settle(20);

		assertEquals("Knight;", events.toString());
	}

	@Test
	public void checkPermissionShowsThePermissionScreenUntilGranted() throws Exception {
		SdkHarness game = SdkHarness.init();
		Ilovegame.onPermissionCheckListener listener = new Ilovegame.onPermissionCheckListener() {
			public void onResult() { events.append("result;"); }
		};
		Ilovegame.setNeedToPermission(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE });
		Ilovegame.checkPermission(game.activity, listener);

		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(ILovePermissionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(opened.getStringArrayExtra("permissionList")));
		ActivityController<ILovePermissionActivity> screen = Robolectric.buildActivity(ILovePermissionActivity.class, opened).setup();
		find(screen.get().getWindow().getDecorView(), game.activity.getString(R.string.ilove_msg_common_confirm)).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));

		// Refused: the screen stays and the game is not told.
		screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("", events.toString());
		assertTrue(!screen.get().isFinishing());

		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(screen.get().isFinishing());
		assertEquals("result;", events.toString());

		// Everything held: no screen, the game is told at once.
		shadowOf(game.activity).clearNextStartedActivities();
		Ilovegame.checkPermission(game.activity, listener);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		assertEquals("result;result;", events.toString());
	}

	@Test
	public void runtimeCheckExplainsPhoneStateThenReportsTheAnswer() throws Exception {
		SdkHarness game = SdkHarness.init();
		Ilovegame.onRuntimePermissionCheckListener listener = new Ilovegame.onRuntimePermissionCheckListener() {
			public void hasPermission() { events.append("has;"); }
			public void refusePermission() { events.append("refuse;"); }
		};
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.READ_PHONE_STATE, 77, listener);
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(game.activity).getLastRequestedPermission());
		explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkHarness.settle(20);
		ShadowActivity.PermissionsRequest asked = shadowOf(game.activity).getLastRequestedPermission();
		assertNotNull(asked);
		assertEquals(77, asked.requestCode);
		Ilovegame.runtimeRequestPermissionsResult(game.activity, 77, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("refuse;", events.toString());

		// Cancel on the explanation refuses without asking Android.
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.READ_PHONE_STATE, 78, listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SdkHarness.settle(20);
		assertEquals(77, shadowOf(game.activity).getLastRequestedPermission().requestCode);
		assertEquals("refuse;refuse;", events.toString());

		// Other permissions are asked for directly; granted, the listener hears it.
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.CAMERA, 79, listener);
		asked = shadowOf(game.activity).getLastRequestedPermission();
		assertEquals(79, asked.requestCode);
		Ilovegame.runtimeRequestPermissionsResult(game.activity, 79, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("refuse;refuse;has;", events.toString());
	}

	static View find(View view, Object what) {
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: view instanceof TextView && what.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null)
					return found;
			}
		return null;
	}
}
