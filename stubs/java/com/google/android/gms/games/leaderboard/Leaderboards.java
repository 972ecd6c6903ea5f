/*
 * Stand-in for Google Play Games' Leaderboards API (com.google.android.gms.games.leaderboard).
 * Each player's best submitted score is kept per leaderboard id for the process's life; tests read
 * it with getBestScore. Submitting on a client that is not connected changes nothing.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		if (account == null)
			return;
		Long best = bestScores.get(account.id + "/" + leaderboardId);
		if (best == null || score > best)
			bestScores.put(account.id + "/" + leaderboardId, score);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	/** For tests: the player's best score on the leaderboard, or null when none was submitted. */
	public synchronized Long getBestScore(String playerId, String leaderboardId) {
		return bestScores.get(playerId + "/" + leaderboardId);
	}
}
