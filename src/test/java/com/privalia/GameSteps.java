package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmelin.api.ILoveLoginActivityV2;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps of the player and of the server's configuration, shared by these tests. */
public final class GameSteps {
	private static final Map<String, Object> changed = new LinkedHashMap<String, Object>();

	/** Changes a key of the server stand-in's init answer, read at the next SdkHarness.init. */
	public static void serverInit(String key, Object value) throws Exception {
		if (SdkHarness.server == null) {
			SdkHarness.server = new PlatformServer();
			SdkHarness.server.start();
		}
		if (!changed.containsKey(key))
			changed.put(key, init().opt(key));
		init().put(key, value);
	}

	/** Puts back what serverInit changed: the server stand-in lives for the whole JVM. */
	public static void restoreServerInit() throws Exception {
		for (Map.Entry<String, Object> e : changed.entrySet())
			if (e.getValue() == null)
				init().remove(e.getKey());
			else
				init().put(e.getKey(), e.getValue());
		changed.clear();
	}

	private static JSONObject init() throws Exception {
		Field data = PlatformServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return ((JSONObject) data.get(SdkHarness.server)).getJSONObject("init");
	}

	/** Logs in as the player does: TryLogin, "agree to all and start", the result back to the game. */
	public static void login(SdkHarness game) throws Exception {
		final boolean[] result = new boolean[1];
		game.sdk.TryLogin(ok -> result[0] = ok);
		SdkHarness.settle(50);
		ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals(ILoveLoginActivityV2.class.getName(), opened.intent.getComponent().getClassName());
		ILoveLoginActivityV2 screen = Robolectric.buildActivity(ILoveLoginActivityV2.class, opened.intent).setup().get();
		find(screen.getWindow().getDecorView(), screen.getString(R.string.ilove_msg_login2_agreeall)).performClick();
		SdkHarness.await(screen::isFinishing);
		returnResult(game, opened, screen);
		shadowOf(game.activity).clearNextStartedActivities();
		assertTrue(result[0] && game.sdk.IsLogin());
	}

	/** Hands a finished screen's result to the game activity that started it, as Android does. */
	public static void returnResult(SdkHarness game, ShadowActivity.IntentForResult opened, Activity screen) throws Exception {
		shadowOf(game.activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		SdkHarness.settle(50);
	}

	/** Waits for a shown AlertDialog other than previous. */
	public static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
		SdkHarness.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != previous && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The first view in the tree that shows this text, or is of this class. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Object what) {
		if (what instanceof Class ? ((Class<?>) what).isInstance(view) : view instanceof TextView && what.equals(((TextView) view).getText().toString()))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), what);
			if (found != null)
				return found;
		}
		return null;
	}
}
