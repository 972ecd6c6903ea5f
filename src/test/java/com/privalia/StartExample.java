package com.privalia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmelin.api.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the game's part and no more. Android (Robolectric) launches PrivaliaActivity,
 * the platform server stand-in answers on 127.0.0.1, and the game calls IloveSDK.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		SdkHarness game = SdkHarness.init();
		System.out.println("server: " + SdkHarness.server.baseUrl());
		System.out.println("SDK initialised: " + Settings.is_sdkinit());
		System.out.println("game: " + Settings.get_appname());

		game.sdk.TryLogin(new IloveSDK.OnLoginListener() {
			@Override
			public void OnLoginSucess(boolean isSuccess) {
				System.out.println("login: " + isSuccess);
			}
		});
		SdkHarness.settle(500);
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		System.out.println("TryLogin opened: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
	}
}
