/*
 * Stand-in for Google Play Games' AchievementBuffer (com.google.android.gms.games.achievement).
 * Closing it empties it.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Games' buffer, it is not Iterable and has no release(), only close().
 */
public class AchievementBuffer {
	private final List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) {
		this.achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int position) {
		return achievements.get(position);
	}

	public void close() {
		achievements.clear();
	}
}
