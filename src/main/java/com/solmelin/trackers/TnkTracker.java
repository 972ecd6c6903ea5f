/*
 * Forwards app start, events, custom actions and purchases to TnkSession; every other action is
 * dropped.
 */
package com.solmelin.trackers;

import android.app.Activity;

import com.solmelin.api.Ilovegame;
import com.tnkfactory.ad.TnkSession;

/**
 * TNK Factory: app start, events and purchases (attached when init's "tnkad" is "Y").
 */
public class TnkTracker extends Tracker {

	public TnkTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "com.tnkfactory.ad.TnkSession");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_APPLICATION_START:
			TnkSession.applicationStarted(activity);
			break;
		case TRACKER_EVENT:
		case TRACKER_CUSTOM:
			// eventName takes either a String or a built TrackerEventBuilder and uses its code;
			// any other payload type throws ClassCastException.
			TnkSession.actionCompleted(activity, eventName(payload));
			break;
		case TRACKER_BUY:
			// Only the purchase's product id reaches TnkSession; price and currency are not sent.
			TnkSession.buyCompleted(activity, ((Observable.TrackerBuyBuilder) payload).productid);
			break;
		default:
			break;
		}
	}
}
