package com.solmelin.trackers;

import android.app.Activity;
import android.text.TextUtils;

import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;

import kr.co.cashslide.ReferrerReceiver;

/**
 * Cashslide: first launch, and login when init gives a login action ("cashslide_login"); the app
 * key is init's "cashslide".
 */
public class CashslideTracker extends Tracker {

	public CashslideTracker(Activity activity, Ilovegame api) throws ClassNotFoundException {
		super(activity, api, "kr.co.cashslide.ReferrerReceiver");
	}

	@Override
	public void update(Observable.Action action, Object payload) {
		switch (action) {
		case TRACKER_APPLICATION_START:
			ReferrerReceiver.appFirstLaunched(activity, Settings.get_cashslide());
			break;
		case TRACKER_LOGIN_COMPLETE:
			if (!TextUtils.isEmpty(Settings.get_cashslide_login()))
				ReferrerReceiver.actionCompleted(activity, Settings.get_cashslide(), Settings.get_cashslide_login());
			break;
		default:
			break;
		}
	}
}
