/*
 * Starts Crashlytics through Fabric before calling the multidex base onCreate, so reporting is set
 * up at process start.
 */
package com.privalia;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class PrivaliaApplication extends MultiDexApplication {
	@Override
	public void onCreate() {
		Fabric.with(this, new Crashlytics());
		
		super.onCreate();
	}
}
