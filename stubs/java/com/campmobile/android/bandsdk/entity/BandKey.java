/*
 * Stand-in for the BAND SDK entity BandKey (com.campmobile.android.bandsdk.entity).
 * The key of a band just created.
 */
package com.campmobile.android.bandsdk.entity;

public class BandKey {
	private final String bandKey;

	public BandKey(String bandKey) {
		this.bandKey = bandKey;
	}

	public String getBandKey() {
		return bandKey;
	}
}
