/*
 * Stand-in for Google Play Games' Player (com.google.android.gms.games): the signed-in player,
 * made from the Google account given to GoogleApiClient.setAccount.
 */
package com.google.android.gms.games;

public class Player {
	private final String playerId;
	private final String displayName;

	Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return displayName;
	}
}
