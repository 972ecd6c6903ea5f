/*
 * Sends Play's INSTALL_REFERRER broadcast to the app and checks where ReferrerCatcher puts the
 * referrer. The places are its static getter, the SDK's own preferences, four tracker preference
 * files and Adjust's default instance. installReferrer delivers the broadcast by idling the main
 * looper. stored reads a string from a named preference file and gives null when the key is
 * absent.
 */
package com.solmelin.api.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play's INSTALL_REFERRER broadcast is kept and handed on to the tracking SDKs. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerCatcherTest {

	/**
	 * Kept URL-encoded as Play sends it. Only Adjust receives the decoded form.
	 */
	private static final String REFERRER = "utm_source%3Dkakao%26utm_campaign%3Dspring";

	private final Context context = RuntimeEnvironment.getApplication();

	private void installReferrer(Intent intent) {
		context.sendBroadcast(intent.setAction("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String stored(String prefs, String key) {
		return context.getSharedPreferences(prefs, 0).getString(key, null);
	}

	@Test
	public void referrerIsStoredAndHandedToTheFiveTrackers() throws Exception {
		installReferrer(new Intent().putExtra("referrer", REFERRER));

		assertEquals(REFERRER, ReferrerCatcher.getferrer());
		assertEquals(REFERRER, stored("IloveGameSDK", "InstallReferral"));
		assertEquals(REFERRER, stored("cashslide_referrer", "referrer"));
		assertEquals(REFERRER, stored("tnk_referrer", "referrer"));
		assertEquals(REFERRER, stored("igaw_referrer", "referrer"));
		assertEquals(REFERRER, stored("adwords_referrer", "referrer"));
		// Adjust (the real SDK, not started here) keeps the decoded referrer until it starts.
		Field adjustReferrer = Adjust.getDefaultInstance().getClass().getDeclaredField("referrer");
		adjustReferrer.setAccessible(true);
		assertEquals("utm_source=kakao&utm_campaign=spring", adjustReferrer.get(Adjust.getDefaultInstance()));
	}

	@Test
	public void aBroadcastWithoutExtrasKeepsTheStoredReferrer() {
		installReferrer(new Intent().putExtra("referrer", REFERRER));
		installReferrer(new Intent());

		// A broadcast without extras resets the static value to an empty string. The saved
		// preference keeps the earlier referrer.
		assertEquals("", ReferrerCatcher.getferrer());
		assertEquals(REFERRER, stored("IloveGameSDK", "InstallReferral"));
	}
}
