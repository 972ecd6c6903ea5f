package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmelin.api.ILoveLinkingManager;
import com.solmelin.api.ILoveLoginActivityV2;
import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.api.common.IloveApi;
import com.solmelin.listener.LoginResponseListener;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as Android and the Unity game would (the server stand-in, PrivaliaActivity,
 * IloveSDK), and the steps the tests share: the server's init answer for one start, the two ways
 * to log in, waiting for answers and dialogs, finding views.
 */
public class SdkHarness {
	public static final int LOGIN_REQUEST = 292912;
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
	 * "{base}" in them stands for the server's base URL, as in the shipped data. This is the one
	 * way tests change the server's configuration.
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
		setStatic(ILoveLinkingManager.class, "mGoogleManager", null); // made on first use
		setStatic(ILoveLinkingManager.class, "mFacebookManager", null);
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
		h.awaitInit();
		return h;
	}

	/** Waits until IloveSDK has taken the server's init answer (its mInit). */
	void awaitInit() throws Exception {
		await(() -> (Boolean) getField(sdk, "mInit"));
	}

	/**
	 * Logs in through Ilovegame.Login with the login type init gave (the provider's account given
	 * to its stand-in first; the guest type 9 has its own entry, LoginOther), and waits until the
	 * user is logged in. IloveSDK's own login state (IsLogin, GetPrivateKey) is set only by
	 * loginOnScreen().
	 */
	public void login() throws Exception {
		final String[] outcome = { null };
		LoginResponseListener listener = new LoginResponseListener() {
			public void onSuccess() { outcome[0] = "ok"; }
			public void onRetry() { outcome[0] = "retry"; }
			public void onFail(int code, JSONObject response) { outcome[0] = code + " " + response; }
			public void onUnregistered(JSONObject response) { outcome[0] = "unregistered " + response; }
		};
		if (Settings.get_logintype() == 9)
			GCMIntentService.iloveapi.LoginOther(9, listener);
		else
			GCMIntentService.iloveapi.Login(listener);
		await(() -> outcome[0] != null);
		if (!outcome[0].equals("ok"))
			throw new AssertionError("login: " + outcome[0]);
	}

	/** Logs in with this simple id (the shipped login type 10; a new id registers), as ILoveLoginActivityV2 would; returns its server account. */
	public Account login(String simpleId) throws Exception {
		GCMIntentService.iloveapi.set_simpleId(simpleId);
		GCMIntentService.iloveapi.set_simplePassword("pw1234");
		login();
		return server.account(simpleId);
	}

	/** Logs in as the player does: TryLogin, "Agree to all and start" on the consent screen, the result back to the game. */
	public void loginOnScreen() throws Exception {
		sdk.TryLogin(null);
		Activity screen = loginScreen();
		click(screen, "Agree to all and start");
		activity.onActivityResult(LOGIN_REQUEST, 1, finished(screen, 1));
		shadowOf(activity).clearNextStartedActivities();
		assertTrue(sdk.IsLogin());
	}

	/** The login screen TryLogin opened for LOGIN_REQUEST (the consent screen), created as Android would. */
	public Activity loginScreen() throws Exception {
		return loginScreen(ILoveLoginActivityV2.class);
	}

	/** As loginScreen(), where TryLogin must have opened a screen of this class (KakaoLoginActivity, BlankLoginActivity). */
	public Activity loginScreen(Class<? extends Activity> type) throws Exception {
		final ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
		await(() -> (opened[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		assertEquals(type.getName(), opened[0].intent.getComponent().getClassName());
		assertEquals(LOGIN_REQUEST, opened[0].requestCode);
		return Robolectric.buildActivity(type, opened[0].intent).setup().get();
	}

	/** Waits for the screen to finish with this result code and returns its result data. */
	public static Intent finished(Activity screen, int resultCode) throws Exception {
		await(screen::isFinishing);
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	/** Hands a finished screen's result to the game activity that started it, as Android does. */
	public void returnResult(ShadowActivity.IntentForResult opened, Activity screen) throws Exception {
		shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle(50);
	}

	/** The last request the server stand-in received on this path, e.g. "/login". */
	public static PlatformServer.Request last(String path) {
		List<PlatformServer.Request> list = server.received(path);
		return list.get(list.size() - 1);
	}

	/** Presses a dialog's button and lets the main looper run what it started. */
	public static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		settle(50);
	}

	/** Waits for a shown AlertDialog other than previous. */
	public static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != previous && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** In an activity, dialog or view: the first view that shows this text, or is of this class. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Object where, Object what) {
		View view = where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
				: where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
		if (what instanceof Class ? ((Class<?>) what).isInstance(view) : view instanceof TextView && what.equals(((TextView) view).getText().toString()))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), what);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Lets these installed activities ("package/class", as ComponentName.unflattenFromString reads it) answer the intent. */
	public static void resolves(Activity activity, Intent intent, String... components) {
		for (String component : components) {
			ComponentName name = ComponentName.unflattenFromString(component);
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = name.getPackageName();
			info.activityInfo.name = name.getClassName();
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
		}
	}

	/** Clicks the view that shows this text. */
	public static void click(Object where, String text) {
		View view = find(where, text);
		assertNotNull("no view " + text, view);
		view.performClick();
	}

	/** Records the answer of an SDK call. */
	public static class Answer extends ILoveResponseHandler {
		public volatile Integer code;
		public volatile JSONObject json;
		public volatile boolean ok;
		public volatile int calls;

		public void onSuccess(int statusCode, JSONObject response) { set(true, statusCode, response); }

		public void onFailure(int statusCode, JSONObject response) { set(false, statusCode, response); }

		private void set(boolean success, int statusCode, JSONObject response) {
			ok = success;
			json = response;
			calls++;
			code = statusCode;
		}

		/** Waits for the answer and returns its code. */
		public int code() throws Exception {
			await(() -> code != null);
			return code;
		}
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
