package com.privalia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.api.common.IloveApi;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as Android and the Unity game would: the server stand-in, PrivaliaActivity, IloveSDK. */
public class SdkHarness {
	public static PlatformServer server;
	/** The server stand-in's data as shipped, put back at every launch. */
	private static String shippedData;

	public ActivityController<PrivaliaActivity> controller;
	public PrivaliaActivity activity;
	public IloveSDK sdk;

	/** Starts the server stand-in once per JVM (tests may seed accounts before the game starts). */
	public static PlatformServer startServer() throws Exception {
		if (server == null) {
			server = new PlatformServer();
			server.start();
			shippedData = getField(server, "data").toString();
		}
		return server;
	}

	/** Launches PrivaliaActivity against the server stand-in, with the SDK's process state reset. */
	public static SdkHarness launch() throws Exception {
		return launch(null);
	}

	/**
	 * As launch(), with the server stand-in's init answer changed for this start: each key of
	 * initChanges is put into the shipped "init" object (as the publisher would configure a game);
	 * "{base}" in them stands for the server's base URL, as in the shipped data.
	 */
	public static SdkHarness launch(JSONObject initChanges) throws Exception {
		startServer();
		JSONObject data = new JSONObject(shippedData);
		JSONObject changes = new JSONObject(initChanges == null ? "{}" : initChanges.toString().replace("{base}", server.baseUrl()));
		for (Iterator<String> keys = changes.keys(); keys.hasNext();) {
			String key = keys.next();
			data.getJSONObject("init").put(key, changes.get(key));
		}
		Field dataField = PlatformServer.class.getDeclaredField("data");
		dataField.setAccessible(true);
		dataField.set(server, data);
		Ilovegame.is_pushStartup = false; // push registration runs once per process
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
		return init(null);
	}

	/** As init(), with the init answer changed as launch(initChanges) says. */
	public static SdkHarness init(JSONObject initChanges) throws Exception {
		final SdkHarness h = launch(initChanges);
		h.sdk = IloveSDK.getInstance(h.activity, null);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception { return (Boolean) getField(h.sdk, "mInit"); }
		});
		return h;
	}

	/**
	 * Logs in as the game does, through Ilovegame.Login with the login type init gave (the
	 * provider's account given to its stand-in first), and waits until the user is logged in.
	 */
	public void login() throws Exception {
		final String[] outcome = { null };
		GCMIntentService.iloveapi.Login(new LoginResponseListener() {
			public void onSuccess() { outcome[0] = "ok"; }
			public void onRetry() { outcome[0] = "retry"; }
			public void onFail(int code, JSONObject response) { outcome[0] = code + " " + response; }
			public void onUnregistered(JSONObject response) { outcome[0] = "unregistered " + response; }
		});
		await(new Callable<Boolean>() {
			public Boolean call() { return outcome[0] != null; }
		});
		if (!outcome[0].equals("ok"))
			throw new AssertionError("login: " + outcome[0]);
	}

	/** Logs in with a simple id (the shipped init's login type 10), as ILoveLoginActivityV2 would after the player's input. */
	public void login(String simpleId) throws Exception {
		GCMIntentService.iloveapi.set_simpleId(simpleId);
		GCMIntentService.iloveapi.set_simplePassword("pw1234");
		login();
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
