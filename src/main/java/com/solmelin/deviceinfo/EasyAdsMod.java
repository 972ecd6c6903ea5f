package com.solmelin.deviceinfo;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id, asked of Google Play services off the main thread.
 */
public class EasyAdsMod {
	private final Activity activity;

	public interface AdIdentifierCallback {
		void onSuccess(String adIdentifier, boolean adDonotTrack);
	}

	public EasyAdsMod(Activity activity) {
		this.activity = activity;
	}

	/** Calls back on the main thread with the id and the limit-ad-tracking flag; not at all when asking fails. */
	public void getAndroidAdId(final AdIdentifierCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(info.getId(), info.isLimitAdTrackingEnabled());
						}
					});
				} catch (Exception e) {
					Log.w("EasyAdsMod", "no advertising id: " + e);
				}
			}
		}).start();
	}
}
