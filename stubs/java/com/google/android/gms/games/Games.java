/*
 * Stand-in for Google Play Games' entry point (com.google.android.gms.games.Games). The stand-in
 * shows no popups; signing out forgets the Google account given to GoogleApiClient.setAccount,
 * so the next connect fails until one is given again.
 */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final Players Players = new Players();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.setAccount(null, null, null, null);
	}

	public static void setViewForPopups(GoogleApiClient client, View view) {
	}
}
