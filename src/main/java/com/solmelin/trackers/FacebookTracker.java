/*
 * Logs Facebook app events. Resume and pause activate and deactivate the Activity passed as
 * payload, events are logged by name, and purchases log price(buy). No api is given to Tracker.
 */
package com.solmelin.trackers;

import android.app.Activity;

import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events: app activation, events and purchases (attached whenever the SDK is there).
 */
public class FacebookTracker extends Tracker {

	public FacebookTracker(Activity activity) throws ClassNotFoundException {
		super(activity, null, "com.facebook.AppEventsLogger");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_RESUME:
			AppEventsLogger.activateApp((Activity) payload);
			break;
		case TRACKER_PAUSE:
			AppEventsLogger.deactivateApp((Activity) payload);
			break;
		case TRACKER_EVENT:
		case TRACKER_CUSTOM:
			AppEventsLogger.newLogger(activity).logEvent(eventName(payload));
			break;
		case TRACKER_BUY:
			Observable.TrackerBuyBuilder buy = (Observable.TrackerBuyBuilder) payload;
			// Currency.getInstance throws IllegalArgumentException when the currency is not an ISO
			// 4217 code.
			AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(price(buy)), Currency.getInstance(buy.currency));
			break;
		default:
			break;
		}
	}
}
