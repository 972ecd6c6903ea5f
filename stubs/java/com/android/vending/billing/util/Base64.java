/*
 * Stand-in for the in-app billing helper's Base64 (com.android.vending.billing.util.Base64, from
 * Google's TrivialDrive sample): standard Base64 with padding and no line breaks.
 */
package com.android.vending.billing.util;

public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
