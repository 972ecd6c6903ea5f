package com.privalia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.api.common.IloveApi;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android and the Unity game would: the server stand-in, PrivaliaActivity, IloveSDK. */
public class SdkHarness {
	public static PlatformServer server;

	public ActivityController<PrivaliaActivity> controller;
	public PrivaliaActivity activity;
	public IloveSDK sdk;

	/** Launches PrivaliaActivity against the server stand-in, with the SDK's process state reset. */
	public static SdkHarness launch() throws Exception {
		if (server == null) {
			server = new PlatformServer();
			server.start();
		}
		setStatic(IloveSDK.class, "mIloveSDK", null);
		setStatic(IloveApi.class, "instance", null);
		setStatic(Ilovegame.class, "httpClient", null); // it keeps the link key of the last login
		GCMIntentService.iloveapi = null;
		Settings.clear();
		Settings.setApiUrl(server.baseUrl());
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		SdkHarness h = new SdkHarness();
		h.controller = Robolectric.buildActivity(PrivaliaActivity.class).setup();
		h.activity = h.controller.get();
		return h;
	}

	/** Launches the game and initialises the SDK as the game does, waiting for the server's init answer. */
	public static SdkHarness init() throws Exception {
		final SdkHarness h = launch();
		h.sdk = IloveSDK.getInstance(h.activity, null);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception { return (Boolean) getField(h.sdk, "mInit"); }
		});
		return h;
	}

	/** Runs the main looper until the condition holds (network answers arrive on it), for up to 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for a while, for calls whose answer is the absence of a change. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static Object getField(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
