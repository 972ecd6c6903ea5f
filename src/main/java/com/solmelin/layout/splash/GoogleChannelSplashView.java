/*
 * Google Play channel splash that shows one logo on a white background, added in the constructor.
 */
package com.solmelin.layout.splash;

import android.app.Activity;
import android.graphics.Color;

import com.solmelin.ilovegamesdk.R;

/** Google Play channel splash: one logo. */
public class GoogleChannelSplashView extends ChannelSplashView {
	public GoogleChannelSplashView(Activity activity) {
		super(activity);
		addImage(R.drawable.ilovelayout_splash_google, Color.WHITE);
	}
}
