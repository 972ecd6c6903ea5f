package com.solmelin.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM country and network carrier; "" where the device has no telephony.
 */
public class EasySimMod {
	private final TelephonyManager telephony;

	public EasySimMod(Context context) {
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** ISO country code of the SIM, e.g. "kr". */
	public String getCountry() {
		return telephony != null && telephony.getSimCountryIso() != null ? telephony.getSimCountryIso() : "";
	}

	public String getCarrier() {
		return telephony != null && telephony.getNetworkOperatorName() != null ? telephony.getNetworkOperatorName() : "";
	}
}
