package com.solmelin.trackers;

import android.app.Activity;
import android.os.Bundle;

import com.solmelin.api.Settings;

/**
 * Firebase Analytics: user, events, levels and purchases (attached when init's firebase
 * analytics "use" is 1). This build has no Firebase SDK, so it is reached by reflection only.
 */
public class FirebaseTracker extends Tracker {
	private final Object analytics;

	public FirebaseTracker(Activity activity) throws ClassNotFoundException {
		super(activity, null, "com.google.firebase.analytics.FirebaseAnalytics");
		analytics = call(sdk, "getInstance", activity);
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		Bundle params = new Bundle();
		switch (action) {
		case TRACKER_LOGIN_COMPLETE:
			call(analytics, "setUserId", Settings.get_username());
			break;
		case TRACKER_EVENT:
		case TRACKER_CUSTOM:
			// Firebase event names take letters, digits and underscores only.
			call(analytics, "logEvent", eventName(payload).replaceAll("\\W", "_"), params);
			break;
		case TRACKER_LEVEL:
			params.putLong("level", ((Observable.TrackerLevelBuilder) payload).level);
			call(analytics, "logEvent", "level_up", params);
			break;
		case TRACKER_BUY:
			Observable.TrackerBuyBuilder buy = (Observable.TrackerBuyBuilder) payload;
			params.putDouble("value", price(buy));
			params.putString("currency", buy.currency);
			params.putString("item_id", buy.productid);
			call(analytics, "logEvent", "ecommerce_purchase", params);
			break;
		default:
			break;
		}
	}
}
