package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmelin.api.ILoveLoginActivityV2;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Steps the person and the server's configuration take in the tests of this package. */
final class GameSteps {
	private static final Map<String, Object> changed = new LinkedHashMap<String, Object>();

	/** Changes a key of the server stand-in's init answer (read at the next SdkHarness.init). */
	static void serverInit(String key, Object value) throws Exception {
		if (SdkHarness.server == null) {
			SdkHarness.server = new PlatformServer();
			SdkHarness.server.start();
		}
		JSONObject init = init();
		if (!changed.containsKey(key))
			changed.put(key, init.opt(key));
		init.put(key, value);
	}

	/** Puts back what serverInit changed (the server lives for the whole JVM). */
	static void restoreServerInit() throws Exception {
		if (changed.isEmpty())
			return;
		JSONObject init = init();
		for (Map.Entry<String, Object> e : changed.entrySet())
			if (e.getValue() == null)
				init.remove(e.getKey());
			else
				init.put(e.getKey(), e.getValue());
		changed.clear();
	}

	private static JSONObject init() throws Exception {
		Field data = PlatformServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return ((JSONObject) data.get(SdkHarness.server)).getJSONObject("init");
	}

	/**
	 * Logs in as the game does: TryLogin opens the consent screen, the person taps "agree to all and
	 * start", and its result goes back to PrivaliaActivity.
	 */
	static void login(final SdkHarness game) throws Exception {
		final boolean[] result = new boolean[1];
		game.sdk.TryLogin(new IloveSDK.OnLoginListener() {
			public void OnLoginSucess(boolean isSuccess) { result[0] = isSuccess; }
		});
		SdkHarness.settle(50);
		ShadowActivity.IntentForResult opened = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals(ILoveLoginActivityV2.class.getName(), opened.intent.getComponent().getClassName());
		final ActivityController<ILoveLoginActivityV2> screen = Robolectric.buildActivity(ILoveLoginActivityV2.class, opened.intent).setup();
		click(screen.get(), screen.get().getString(R.string.ilove_msg_login2_agreeall));
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() { return screen.get().isFinishing(); }
		});
		returnResult(game, opened, screen.get());
		assertTrue(result[0]);
		assertTrue(game.sdk.IsLogin());
	}

	/** Hands a finished screen's result to the game activity that started it, as Android does. */
	static void returnResult(SdkHarness game, ShadowActivity.IntentForResult opened, Activity screen) throws Exception {
		shadowOf(game.activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		SdkHarness.settle(50);
	}

	static void click(Activity activity, String text) {
		assertTrue(text, find(activity.getWindow().getDecorView(), text).performClick());
	}

	static void click(Dialog dialog, String text) {
		assertTrue(text, find(dialog.getWindow().getDecorView(), text).performClick());
	}

	/** The view showing this text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
