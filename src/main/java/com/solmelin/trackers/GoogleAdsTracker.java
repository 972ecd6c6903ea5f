package com.solmelin.trackers;

import android.app.Activity;

import com.google.ads.conversiontracking.InstallReceiver;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;

/**
 * Google AdWords conversion tracking: reports the install conversion at app start, with the
 * "conversion_id" and "label" of init's adwords "android" object.
 */
public class GoogleAdsTracker extends Tracker {

	public GoogleAdsTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "com.google.ads.conversiontracking.InstallReceiver");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		if (action == Observable.Action.TRACKER_APPLICATION_START) {
			InstallReceiver.reportWithConversionId(activity, Settings.getAdwords().optString("conversion_id"),
					Settings.getAdwords().optString("label"), "0", false);
		}
	}
}
