/*
 * Drives AppsFlyer only by reflection, through Tracker's call helper. The constructor fetches the
 * SDK instance with getInstance and keeps it for every later call. Start tracking passes the
 * application and the app id. Plain and custom events send their name with an empty value map, and
 * purchases send af_purchase with revenue, currency and product id. Other actions are ignored.
 */
package com.solmelin.trackers;

import android.app.Activity;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer: app start with init's AppsFlyer app id, events and purchases. This build has no
 * AppsFlyer SDK, so it is reached by reflection only.
 */
public class AppsflyerTracker extends Tracker {
	private final Object appsFlyer;

	public AppsflyerTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "com.appsflyer.AppsFlyerLib");
		appsFlyer = call(sdk, "getInstance");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_APPLICATION_START:
			call(appsFlyer, "startTracking", activity.getApplication(), Settings.getAppsFlyerAppID());
			break;
		case TRACKER_EVENT:
		case TRACKER_CUSTOM:
			call(appsFlyer, "trackEvent", activity, eventName(payload), new HashMap<String, Object>());
			break;
		case TRACKER_BUY:
			Observable.TrackerBuyBuilder buy = (Observable.TrackerBuyBuilder) payload;
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("af_revenue", price(buy));
			values.put("af_currency", buy.currency);
			values.put("af_content_id", buy.productid);
			call(appsFlyer, "trackEvent", activity, "af_purchase", values);
			break;
		default:
			break;
		}
	}
}
