/*
 * Checks the server health call and the server list with its cache, each through the SDK or
 * through the Ilovegame object that init leaves on GCMIntentService. Calls run asynchronously, so
 * the tests wait either on the server's record of received requests or on an Answer's code(), and
 * only then read its fields. Request counts are taken before each call, so requests that init made
 * itself are not mistaken for the call under test.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privalia.SdkHarness.Answer;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.api.common.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HealthCheckServer (doHealthCheckServer) and ServerList with its cache (doServerList). */
@RunWith(RobolectricTestRunner.class)
public class ServerHealthTest {

	/**
	 * Polls until the server has recorded at least count requests at path; callers pass the
	 * earlier size plus one.
	 */
	private static void awaitCalls(final String path, final int count) throws Exception {
		SdkHarness.await(() -> SdkHarness.server.received(path).size() >= count);
	}

	@Test
	public void healthCheckAnswersOkForAnOpenServerAndFailsForOthers() throws Exception {
		SdkHarness game = SdkHarness.init();
		// Taken before the call, so the request at index before is the one this call made.
		int before = SdkHarness.server.received("/server/health").size();
		game.sdk.HealthCheckServer(1);
		awaitCalls("/server/health", before + 1);
		assertEquals("1", SdkHarness.server.received("/server/health").get(before).params.get("serverid"));

		Ilovegame api = GCMIntentService.iloveapi;
		Answer open = new Answer(), down = new Answer(), unknown = new Answer();
		api.healthCheckServer(1, open);
		api.healthCheckServer(2, down);
		api.healthCheckServer(9, unknown);
		// The three calls above run side by side; each code() waits for its own answer.
		open.code();
		down.code();
		unknown.code();
		assertTrue(open.ok);
		assertEquals(1000, (int) open.code);
		assertFalse(down.ok);
		// Server 2 fails with code -1006 and a maintenance message under error, while 1000 comes
		// with success.
		assertEquals(-1006, (int) down.code);
		assertEquals("Server 2 is under maintenance.", down.json.getString("error"));
		// For an id the server does not know, only the failure is checked; its code is left open.
		assertFalse(unknown.ok);
	}

	@Test
	public void serverListAnswersFromTheCacheOnceAndRefreshesIt() throws Exception {
		SdkHarness.init();
		Ilovegame api = GCMIntentService.iloveapi;
		int before = SdkHarness.server.received("/server/lists").size();

		// init left the list in the cache: answered at once, the server asked only to refresh it
		Answer cached = new Answer();
		api.ServerList(cached);
		// Already set on return, without waiting, because the answer came from the cache.
		assertEquals(1000, (int) cached.code);
		assertEquals(2, cached.json.getJSONArray("serverlist").length());
		awaitCalls("/server/lists", before + 1);
		// The background refresh rewrites the cache; a result key appearing in it shows that the
		// server's answer was stored.
		SdkHarness.await(() -> Settings.get_serverlist().contains("\"result\""));
		SdkHarness.settle(100);
		// Still one call: the refreshed list is not delivered to the same Answer a second time.
		assertEquals(1, cached.calls);

		// no cache: the server's answer is the answer, and is cached
		Settings.set_serverlist(null);
		Answer fresh = new Answer();
		api.ServerList(fresh);
		// Null right after the call: with no cache, the answer waits for the server.
		assertNull(fresh.code);
		fresh.code();
		assertEquals(1000, (int) fresh.code);
		assertEquals("Luthiel 2", fresh.json.getJSONArray("serverlist").getJSONObject(1).getString("name"));
		// The fresh answer was written back into the cache.
		assertTrue(Settings.get_serverlist().contains("Luthiel 2"));

		// non-caching: the server answers though a cache exists
		Answer direct = new Answer();
		api.ServerListNonCaching(direct);
		assertNull(direct.code);
		direct.code();
		// The pause gives a second callback time to arrive before the call count is checked.
		SdkHarness.settle(100);
		assertEquals(1000, (int) direct.code);
		assertEquals(1, direct.calls);
	}
}
