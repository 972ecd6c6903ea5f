/*
 * Exercises four Ilovegame UI helpers against a Robolectric game activity: the splash sequence,
 * the text-entry dialog, the permission screen and the runtime permission check. Every callback
 * appends to the shared events builder, so one string shows which callbacks ran, how often and in
 * what order. The splash test moves time forward by hand, 1500 ms of main-looper time per step,
 * and inspects the single view the splash adds to the content. Android never answers permission
 * requests here, so the tests call onRequestPermissionsResult themselves with the request
 * Robolectric recorded.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.ilovegamesdk.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * showSplash plays the channel and company splashes over the game, then onSplashListener;
 * showKeyboard hands the typed text to onKeyboardListener; checkPermission and
 * runtimeCheckPermission ask for missing permissions and report the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashKeyboardPermissionTest {
	/**
	 * JUnit builds a new instance for each test method, so every test starts with an empty record.
	 */
	private final StringBuilder events = new StringBuilder();

	@Test
	public void splashPlaysChannelThenCompanyStepsThenEnds() throws Exception {
		SdkHarness game = SdkHarness.init();
		ViewGroup content = (ViewGroup) game.activity.findViewById(android.R.id.content);
		// The children already present are counted, so the splash view is found at index before
		// whatever the game layout holds.
		int before = content.getChildCount();
		GCMIntentService.iloveapi.showSplash(game.activity, Ilovegame.CHANNELTYPE.GOOGLE, true, Ilovegame.COMPANY_SPLASH_THEME.BLACK,
				new java.util.ArrayList<String>(Arrays.asList("12+", "Fantasy violence")), () -> events.append("end;"));
		// Lets the posted first splash step appear before the loop checks it.
		SdkHarness.settle(20);

		// The Google logo, the company logo, the developer logo (IloveSDK asks for it), the grades.
		int[] logos = { R.drawable.ilovelayout_splash_google, R.drawable.ilovelayout_splash_company, R.drawable.ilovelayout_splash_developer };
		// Each step replaces the previous one, so the content keeps exactly one extra child.
		// Idling 1500 ms advances to the next logo.
		for (int logo : logos) {
			assertEquals(before + 1, content.getChildCount());
			// The splash view is a container whose first child shows the current step.
			ImageView step = (ImageView) ((ViewGroup) content.getChildAt(before)).getChildAt(0);
			// getCreatedFromResId names the drawable resource the ImageView was given, so each
			// logo is checked by resource.
			assertEquals(logo, shadowOf(step.getDrawable()).getCreatedFromResId());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		// After the three logos, the same slot holds a TextView showing the grade list joined by
		// newlines.
		TextView grade = (TextView) ((ViewGroup) content.getChildAt(before)).getChildAt(0);
		assertEquals("12+\nFantasy violence", grade.getText().toString());
		// The listener must not run while the grades are still on screen.
		assertEquals("", events.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		assertEquals("end;", events.toString());
		// Ending the splash removes its view, leaving the game's own children only.
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void keyboardHandsTheTypedTextOnlyOnConfirm() throws Exception {
		SdkHarness.init();
		// The initial text fills the field. The listener gets whatever the field holds when the
		// user confirms.
		GCMIntentService.iloveapi.showKeyboard("Hero", text -> events.append(text).append(';'));
		SdkHarness.settle(20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = SdkHarness.find(dialog, EditText.class);
		assertEquals("Hero", edit.getText().toString());
		edit.setText("Knight");
		SdkHarness.press(dialog, DialogInterface.BUTTON_POSITIVE);

		// A null initial text gives an empty field rather than the text "null".
		GCMIntentService.iloveapi.showKeyboard(null, text -> events.append(text).append(';'));
		SdkHarness.settle(20);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", SdkHarness.<EditText>find(second, EditText.class).getText().toString());
		SdkHarness.press(second, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling hands nothing on, so only the first dialog's confirmed "Knight" is recorded.
		assertEquals("Knight;", events.toString());
	}

	@Test
	public void checkPermissionShowsThePermissionScreenUntilGranted() throws Exception {
		SdkHarness game = SdkHarness.init();
		// Of these two permissions, only CAMERA reaches the screen's permissionList and is asked
		// of Android.
		Ilovegame.setNeedToPermission(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE });
		Ilovegame.checkPermission(game.activity, () -> events.append("result;"));

		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(ILovePermissionActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(opened.getStringArrayExtra("permissionList")));
		ILovePermissionActivity screen = Robolectric.buildActivity(ILovePermissionActivity.class, opened).setup().get();
		// The confirm button is found by its text and clicked, which makes the screen ask Android.
		SdkHarness.click(screen, screen.getString(R.string.ilove_msg_common_confirm));
		ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));

		// Refused: the screen stays and the game is not told.
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial leaves the screen open and the listener silent.
		assertFalse(screen.isFinishing());
		// The grant is also recorded in the shadow application. The later checkPermission call,
		// which must find everything held, depends on this.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(screen.isFinishing());
		assertEquals("result;", events.toString());

		// Everything held: no screen, the game is told at once.
		shadowOf(game.activity).clearNextStartedActivities();
		// Nothing is missing now, so no activity starts and the listener runs at once.
		Ilovegame.checkPermission(game.activity, () -> events.append("result;"));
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
		// READ_PHONE_STATE first gets an explanation dialog, so Android is not asked yet.
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.READ_PHONE_STATE, 77, listener);
		assertNull(shadowOf(game.activity).getLastRequestedPermission());
		SdkHarness.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest asked = shadowOf(game.activity).getLastRequestedPermission();
		// Android is asked with the request code given to runtimeCheckPermission.
		assertEquals(77, asked.requestCode);
		// Android answers the game activity, which hands the answer on to the SDK.
		game.activity.onRequestPermissionsResult(77, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// A grant reaches hasPermission once.
		assertEquals("has;", events.toString());

		// Any other permission is asked at once; refused, the listener hears it.
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.ACCESS_FINE_LOCATION, 79, listener);
		// Other permissions skip the dialog and are asked at once with their own code.
		asked = shadowOf(game.activity).getLastRequestedPermission();
		assertEquals(79, asked.requestCode);
		game.activity.onRequestPermissionsResult(79, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("has;refuse;", events.toString());

		// Cancel on the explanation refuses without asking Android.
		Ilovegame.runtimeCheckPermission(game.activity, Manifest.permission.READ_PHONE_STATE, 78, listener);
		SdkHarness.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The last recorded request is still code 79, which proves the cancel asked Android
		// nothing.
		assertEquals(79, shadowOf(game.activity).getLastRequestedPermission().requestCode);
		assertEquals("has;refuse;refuse;", events.toString());
	}
}
