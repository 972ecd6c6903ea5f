/*
 * Stand-in for the BAND SDK entity Quota (com.campmobile.android.bandsdk.entity).
 * What is left of one daily quota, and the seconds until it is renewed.
 */
package com.campmobile.android.bandsdk.entity;

public class Quota {
	private final int remaining;
	private final long expiredIn;

	public Quota(int remaining, long expiredIn) {
		this.remaining = remaining;
		this.expiredIn = expiredIn;
	}

	public int getRemaining() {
		return remaining;
	}

	public long getExpiredIn() {
		return expiredIn;
	}
}
