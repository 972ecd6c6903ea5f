package com.solmelin.trackers;

/**
 * Hands each tracking action to every attached tracker.
 */
public class TrackingManager extends Observable {

	public void doAction(Observable.Action action) {
		doAction(action, null);
	}

	/** payload: the Activity for resume/pause, the type for custom, a built builder for event/level/buy. */
	public void doAction(Observable.Action action, Object payload) {
		for (Tracker tracker : trackers) {
			tracker.update(action, payload);
		}
	}
}
