/*
 * Stand-in for Google Play Games' Players API (com.google.android.gms.games).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	/** The player of the connected client, or null while it is not connected. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		return account != null ? new Player(account.id, account.displayName) : null;
	}
}
