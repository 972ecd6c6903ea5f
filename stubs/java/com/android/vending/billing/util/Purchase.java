/*
 * Stand-in for the in-app billing helper's purchase (com.android.vending.billing.util.Purchase,
 * from Google's TrivialDrive sample). Made by the IabHelper stand-in from the sku and developer
 * payload of the purchase flow; no store signs it, so the signature is empty.
 */
package com.android.vending.billing.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mOriginalJson;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("productId", sku);
		json.put("purchaseTime", System.currentTimeMillis());
		json.put("purchaseState", 0);
		json.put("developerPayload", developerPayload);
		mOriginalJson = new JSONObject(json).toString();
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return "";
	}
}
