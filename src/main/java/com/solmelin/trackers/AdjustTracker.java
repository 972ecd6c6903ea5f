/*
 * Forwards tracker actions to the Adjust SDK. The constructor hands the Adjust class name to
 * Tracker and can throw ClassNotFoundException. On application start, Adjust is configured with
 * the app token, using sandbox in debug mode and production otherwise. Each attribution change is
 * sent to the server as an Adjust referral with no handler. Resume and pause map to Adjust's own
 * calls, and events and purchases go through track. Other actions are ignored.
 */
package com.solmelin.trackers;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;

/**
 * Adjust: sessions, the install's attribution (sent to the server as the Adjust referral), and
 * the events and purchases init's "adjust" object gives an Adjust event token for (keyed by
 * tracking code; "purchase" for purchases).
 */
public class AdjustTracker extends Tracker {

	public AdjustTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "com.adjust.sdk.Adjust");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_APPLICATION_START:
			AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), Settings.getAdjustAppToken(),
					Settings.isDebugMode() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
			config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
				@Override
				public void onAttributionChanged(AdjustAttribution attribution) {
					api.sendAdjustReferral(attribution.trackerToken, attribution.trackerName, attribution.network,
							attribution.campaign, attribution.adgroup, attribution.creative, attribution.clickLabel, null);
				}
			});
			Adjust.onCreate(config);
			break;
		case TRACKER_RESUME:
			Adjust.onResume();
			break;
		case TRACKER_PAUSE:
			Adjust.onPause();
			break;
		case TRACKER_EVENT:
			track(eventName(payload), null);
			break;
		case TRACKER_BUY:
			track("purchase", (Observable.TrackerBuyBuilder) payload);
			break;
		default:
			break;
		}
	}

	private void track(String code, Observable.TrackerBuyBuilder buy) {
		// A missing adjust object or a missing key both give an empty token. For example, with no
		// "purchase" key in adjust data, purchases are silently not tracked.
		String token = Settings.getAdjustData() != null ? Settings.getAdjustData().optString(code) : "";
		if (TextUtils.isEmpty(token))
			return;
		AdjustEvent event = new AdjustEvent(token);
		if (buy != null) {
			// Revenue comes from Tracker's price(buy) and is recorded in the purchase's currency.
			event.setRevenue(price(buy), buy.currency);
			event.setOrderId(buy.orderid);
		}
		Adjust.trackEvent(event);
	}
}
