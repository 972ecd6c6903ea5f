/*
 * Forwards app start, resume and pause to IgawCommon: start registers the application with the
 * tracker's activity, resume opens a session on the activity given as payload, and pause closes
 * that session.
 */
package com.solmelin.trackers;

import android.app.Activity;

import com.igaworks.IgawCommon;
import com.solmelin.api.Ilovegame;

/**
 * IGAWorks (adbrix): app start and sessions (attached when init's adbrix "use" is "Y").
 */
public class IgaworksTracker extends Tracker {

	public IgaworksTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "com.igaworks.IgawCommon");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_APPLICATION_START:
			IgawCommon.startApplication(activity);
			break;
		case TRACKER_RESUME:
			// The payload must be an Activity here, as TrackingManager's doc says resume carries;
			// any other type throws ClassCastException.
			IgawCommon.startSession((Activity) payload);
			break;
		case TRACKER_PAUSE:
			IgawCommon.endSession();
			break;
		default:
			break;
		}
	}
}
