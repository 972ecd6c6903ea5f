/*
 * Stand-in for Google Play services' CommonStatusCodes (com.google.android.gms.common.api), with
 * the real values.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
}
