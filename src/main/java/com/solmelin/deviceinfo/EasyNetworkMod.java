/*
 * Turns the device's active connection into a small integer code. A missing or unconnected
 * network, or any transport that is neither wifi nor mobile, gives 0, and a mobile link is graded
 * by its radio subtype.
 */
package com.solmelin.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network in use.
 */
public class EasyNetworkMod {
	private final Context context;

	public EasyNetworkMod(Context context) {
		this.context = context;
	}

	/** 0 none or other, 1 wifi, 2 cellular of unknown kind, 3 2G, 4 3G, 5 LTE. */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The active network is null when none is up, and a network that exists but is not
		// connected also counts as none.
		if (info == null || !info.isConnected())
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return 0;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 3;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 4;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 5;
		// Any mobile subtype not listed above, NETWORK_TYPE_UNKNOWN included, lands here as
		// cellular of unknown kind rather than as none.
		default:
			return 2;
		}
	}
}
