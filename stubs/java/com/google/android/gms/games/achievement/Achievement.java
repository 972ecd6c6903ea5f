/*
 * Stand-in for Google Play Games' Achievement (com.google.android.gms.games.achievement), with the
 * real state values.
 */
package com.google.android.gms.games.achievement;

/**
 * Unlike Play Games, there is no STATE_HIDDEN, name or total steps.
 */
public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String achievementId;
	private final int state;
	private final int currentSteps;

	Achievement(String achievementId, int state, int currentSteps) {
		this.achievementId = achievementId;
		this.state = state;
		this.currentSteps = currentSteps;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}
}
