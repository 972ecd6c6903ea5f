/*
 * Stand-in for the BAND SDK entity Bands (com.campmobile.android.bandsdk.entity).
 * The user's band list.
 */
package com.campmobile.android.bandsdk.entity;

import java.util.List;

public class Bands {
	private final List<Band> bandList;

	public Bands(List<Band> bandList) {
		this.bandList = bandList;
	}

	public List<Band> getBandList() {
		return bandList;
	}
}
