package com.solmelin.trackers;

import android.app.Activity;
import android.util.Log;

import com.solmelin.api.Ilovegame;

import java.lang.reflect.Method;

/**
 * An ad/analytics network attached to TrackingManager. Its SDK is looked up by class name, so
 * the constructor throws ClassNotFoundException when the SDK is not packaged and Ilovegame leaves
 * the tracker out.
 */
public abstract class Tracker {
	static final String TAG = "ILoveGameSDK_Tracker";

	protected final Activity activity;
	protected final Ilovegame api;
	protected final Class<?> sdk;

	protected Tracker(Activity activity, Ilovegame api, String sdkClassName) throws ClassNotFoundException {
		this.sdk = Class.forName(sdkClassName);
		this.activity = activity;
		this.api = api;
	}

	/** Forwards the actions this network serves to its SDK; the rest are ignored. */
	public abstract void update(Observable.Action action, Object payload);

	/** The name of an event (TRACKER_EVENT) or custom (TRACKER_CUSTOM) action. */
	static String eventName(Object payload) {
		return payload instanceof String ? (String) payload : ((Observable.TrackerEventBuilder) payload).code;
	}

	/** The price text of a buy; 0 when there is none. */
	static double price(Observable.TrackerBuyBuilder buy) {
		try {
			return Double.parseDouble(buy.price);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Calls the public method of that name and argument count on an SDK object, or on a class for a
	 * static method, for SDKs this build has no compile-time stand-in for.
	 */
	static Object call(Object target, String name, Object... args) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				try {
					return method.invoke(target instanceof Class ? null : target, args);
				} catch (Exception e) {
					Log.w(TAG, name + " failed", e);
					return null;
				}
			}
		}
		Log.w(TAG, "no method " + name + " in " + type.getName());
		return null;
	}
}
