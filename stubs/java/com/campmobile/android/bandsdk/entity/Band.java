/*
 * Stand-in for the BAND SDK entity Band (com.campmobile.android.bandsdk.entity).
 * One band (group) the user belongs to.
 */
package com.campmobile.android.bandsdk.entity;

public class Band {
	private final String name;
	private final String bandKey;
	private final String coverImageUrl;
	private final int memberCount;
	private final boolean guildBand;

	public Band(String name, String bandKey, String coverImageUrl, int memberCount, boolean guildBand) {
		this.name = name;
		this.bandKey = bandKey;
		this.coverImageUrl = coverImageUrl;
		this.memberCount = memberCount;
		this.guildBand = guildBand;
	}

	public String getName() {
		return name;
	}

	public String getBandKey() {
		return bandKey;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public boolean isGuildBand() {
		return guildBand;
	}
}
