/*
 * Stand-in for the BAND SDK entity QuotaType (com.campmobile.android.bandsdk.entity).
 * The kinds of daily quota.
 */
package com.campmobile.android.bandsdk.entity;

public enum QuotaType {
	INVITE,
	POST
}
