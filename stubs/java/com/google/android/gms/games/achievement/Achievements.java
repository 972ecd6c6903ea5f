/*
 * Stand-in for Google Play Games' Achievements API (com.google.android.gms.games.achievement).
 * Unlocks and increments are kept per player and achievement id for the process's life, and load
 * reads them back. The stand-in knows no achievement's total steps, so an increment only adds
 * steps and leaves the achievement revealed. Calls on a client that is not connected change
 * nothing.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Play Games, no server is called: byPlayer, keyed by account id and then achievement id,
 * is the whole store.
 */
public class Achievements {

	public static class LoadAchievementsResult {
		private final Status status;
		private final AchievementBuffer achievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			this.status = status;
			this.achievements = achievements;
		}

		public Status getStatus() {
			return status;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}

		public void release() {
			achievements.close();
		}
	}

	private final Map<String, Map<String, Achievement>> byPlayer = new HashMap<String, Map<String, Achievement>>();

	/**
	 * forceReload is ignored, whereas Play Games clears its local cache and fetches fresh data
	 * when it is true.
	 */
	public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		if (account == null)
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED), new AchievementBuffer(new ArrayList<Achievement>())));
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(GamesStatusCodes.STATUS_OK), new AchievementBuffer(new ArrayList<Achievement>(of(account).values()))));
	}

	public synchronized void unlock(GoogleApiClient client, String id) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		// Play Games throws IllegalStateException for a client that is not yet connected, while
		// this stub returns quietly.
		if (account == null)
			return;
		Achievement old = of(account).get(id);
		of(account).put(id, new Achievement(id, Achievement.STATE_UNLOCKED, old != null ? old.getCurrentSteps() : 0));
	}

	public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		if (account == null)
			return;
		Achievement old = of(account).get(id);
		if (old == null)
			old = new Achievement(id, Achievement.STATE_REVEALED, 0);
		of(account).put(id, new Achievement(id, old.getState(), old.getCurrentSteps() + numSteps));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	private Map<String, Achievement> of(GoogleApiClient.Account account) {
		Map<String, Achievement> achievements = byPlayer.get(account.id);
		if (achievements == null) {
			achievements = new LinkedHashMap<String, Achievement>();
			byPlayer.put(account.id, achievements);
		}
		return achievements;
	}
}
