/*
 * Robolectric tests of Play Games forwarding after login. playUnlockAndLoad drives a fixed
 * sequence of one unlock, two score submissions and a load, and each test checks what reached
 * Games or the activity. setUp signs in a Google account for every test and tearDown signs it out
 * again.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solmelin.ilovegamesdk.R;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A logged-in player's achievements and scores go to Play Games through the linking
 * manager's GoogleManager (login type 10) when the server's init turns Play Games on.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	/**
	 * New for each test, since JUnit builds a fresh instance per test method, so scores from one
	 * test never appear under another's id.
	 */
	private final String googleId = "G-" + UUID.randomUUID();
	/**
	 * A one-slot array lets the lambda store the loaded JSON; it stays null while no load result
	 * has arrived.
	 */
	private final String[] loaded = new String[1];

	@Before
	public void setUp() {
		GoogleApiClient.setAccount("hero@gmail.com", googleId, "Hero", null);
	}

	@After
	public void tearDown() {
		GoogleApiClient.setAccount(null, null, null, null);
	}

	/** Starts the game (Play Games on, as shipped, or off in the server's init), logs in, unlocks, submits and loads. */
	private SdkHarness playUnlockAndLoad(boolean playGames) throws Exception {
		SdkHarness game = SdkHarness.init(playGames ? null : new JSONObject().put("use_googleplayservice", "N"));
		// The login name includes the Google id, so each test uses a fresh game account.
		game.login("ach" + googleId);
		SdkHarness.settle(50);
		game.sdk.AchievementUnlock("ach_first_win");
		game.sdk.LeaderBoardSubmitScore("lb_stage", 1200);
		// The lower second score must not replace the best one, so 1200 is expected back.
		game.sdk.LeaderBoardSubmitScore("lb_stage", 900);
		game.sdk.LoadAchievements(result -> loaded[0] = result);
		return game;
	}

	@Test
	public void unlockedAchievementsAndScoresReachPlayGamesAndLoadBack() throws Exception {
		SdkHarness game = playUnlockAndLoad(true);
		SdkHarness.await(() -> loaded[0] != null);
		assertEquals("{\"ach_first_win\":true}", loaded[0]);
		assertEquals(Long.valueOf(1200), Games.Leaderboards.getBestScore(googleId, "lb_stage"));

		game.sdk.ShowAchievement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game.activity).getNextStartedActivityForResult().intent.getAction());
		game.sdk.ShowLeaderboard();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(game.activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void withoutPlayGamesInTheServerConfigNothingReachesIt() throws Exception {
		SdkHarness game = playUnlockAndLoad(false);
		game.sdk.ShowAchievement();
		SdkHarness.settle(200);

		assertNull(loaded[0]);
		assertNull(Games.Leaderboards.getBestScore(googleId, "lb_stage"));
		// With Play Games off no achievements screen is started, so no pending activity is
		// recorded.
		assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
	}

	@Test
	public void withoutAGoogleAccountShowingAchievementsEndsInTheSignInCancel() throws Exception {
		// Clears the account set in setUp, so the Play Games sign-in finds no account and ends in
		// the cancel toast.
		GoogleApiClient.setAccount(null, null, null, null);
		SdkHarness game = playUnlockAndLoad(true);
		game.sdk.ShowAchievement();
		SdkHarness.settle(200);

		assertEquals(game.activity.getString(R.string.ilove_msg_login_cancel), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
		assertNull(loaded[0]);
	}
}
