package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.naver.glink.android.sdk.Glink;
import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.PlatformServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game opens the Naver cafe; cafe events are logged on the platform server. */
@RunWith(RobolectricTestRunner.class)
public class NaverCafeTest {

	private static SdkHarness start(String cafeKey) throws Exception {
		Glink.stop(null); // no cafe screen open
		return SdkHarness.init(new JSONObject().put("naver_cafe_key", cafeKey));
	}

	private static List<PlatformServer.Request> cafeLogs() {
		return SdkHarness.server.received("/cafe/log");
	}

	@Test
	public void openCafeShowsTheNoticeAndCafeEventsAreLogged() throws Exception {
		SdkHarness game = start("{\"id\":\"luthiel\",\"clientId\":\"cafe-client\",\"clientSecret\":\"cafe-secret\",\"cafeId\":28290504,\"widget\":\"1\"}");
		assertEquals("cafe-client", Glink.clientId);
		assertEquals(28290504, Glink.cafeId);

		game.sdk.OpenCafe();
		SdkHarness.settle(100);
		assertEquals("notice", Glink.getOpenedScreen());
		assertTrue(Glink.showWidgetWhenUnload);

		final int before = cafeLogs().size();
		Glink.joinedListener.onJoined();
		Glink.postedArticleListener.onPostedArticle(7, 1, 0);
		Glink.postedCommentListener.onPostedComment(315);
		Glink.votedListener.onVoted(316);
		SdkHarness.await(() -> cafeLogs().size() == before + 4);
		// each log goes on its own connection, so they may arrive in any order
		Set<String> logged = new HashSet<String>();
		for (PlatformServer.Request r : cafeLogs().subList(before, before + 4))
			logged.add(r.params.get("type") + " " + r.params.get("menuid") + " " + r.params.get("articleid"));
		assertEquals(new HashSet<String>(Arrays.asList("1 -1 -1", "2 7 -1", "3 -1 315", "4 -1 316")), logged);
	}

	@Test
	public void aMenuNameInTheKeyPicksTheScreenAndAKeyWithoutClientIdGivesNoCafe() throws Exception {
		// The key maps OpenCafe's menu "2" to screen 5 (the profile).
		SdkHarness game = start("{\"id\":\"luthiel\",\"clientId\":\"c\",\"clientSecret\":\"s\",\"cafeId\":1,\"2\":\"5\"}");
		game.sdk.OpenCafe();
		SdkHarness.settle(100);
		assertEquals("profile", Glink.getOpenedScreen());
		assertFalse(GCMIntentService.iloveapi.getNaverCafe().openCafe("notice"));

		// A key of neither shape: init still succeeds, there is no cafe and OpenCafe opens nothing.
		game = start("{\"id\":\"luthiel\",\"cafeId\":1}");
		assertTrue(Settings.is_sdkinit());
		assertNull(GCMIntentService.iloveapi.getNaverCafe());
		game.sdk.OpenCafe();
		SdkHarness.settle(100);
		assertNull(Glink.getOpenedScreen());
	}
}
