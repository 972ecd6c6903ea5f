/*
 * Checks that tracking events, referral reports, a saved install referral and deep-invite links
 * reach the server, and that the trackers switched on by the init answer get the events. Two
 * helpers read state outside the SDK. awaitCall polls the server's recorded requests for one whose
 * parameter matches, and logged scans Robolectric's captured log for a tag. The JSON passed to
 * SdkHarness.init decides which trackers start, so it also shows that init survives trackers whose
 * library is absent.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privalia.SdkHarness.Answer;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** SendTracking / SendTrackingEX, the trackers of TrackingManager, referrals and deep links. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	/**
	 * Polls the requests at path until one has value under key; when several match, the last one
	 * listed is returned. A one-slot array carries the match out of the lambda, because captured
	 * locals must be effectively final.
	 */
	private static PlatformServer.Request awaitCall(final String path, final String key, final String value) throws Exception {
		final PlatformServer.Request[] found = new PlatformServer.Request[1];
		SdkHarness.await(() -> {
			// The whole list is rescanned on each poll, so a request that arrives late is still
			// found.
			for (PlatformServer.Request r : SdkHarness.server.received(path))
				if (value.equals(r.params.get(key)))
					found[0] = r;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * True if any line logged under tag equals message exactly; an empty log gives false.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	@Test
	public void gameTrackingReachesTheServerAndEveryAttachedTrackerAndTrackersWithoutSdkAreLeftOut() throws Exception {
		// Switches on four trackers in the init answer. Two of them have no library present, so
		// the calls below must still work without them.
		SdkHarness game = SdkHarness.init(new JSONObject().put("tnkad", "Y").put("adbrix", new JSONObject().put("use", "Y"))
				.put("appsflyer", new JSONObject().put("use", "Y").put("appid", "af-luthiel")) // no AppsFlyer SDK here
				.put("firebase", new JSONObject().put("analytics", new JSONObject().put("use", 1)))); // no Firebase SDK here
		// The trackers that are present log their start during init.
		assertTrue(logged("TnkSession", "application started"));
		assertTrue(logged("IgawCommon", "application started"));

		game.sdk.SendTracking("stage_clear");
		game.sdk.SendTrackingEX("tutorial", "step1");

		// SendTracking sends the fixed code sendTracking with the event as param, while
		// SendTrackingEX sends its first argument as code and its second as param.
		assertEquals("sendTracking", awaitCall("/tracking", "param", "stage_clear").params.get("code"));
		assertEquals("tutorial", awaitCall("/tracking", "param", "step1").params.get("code"));
		// The log lines show the same events were handed to the attached trackers as well; the EX
		// event also reaches the TnkSession tracker as an action.
		assertTrue(logged("AppEventsLogger", "event stage_clear"));
		assertTrue(logged("AppEventsLogger", "event tutorial"));
		assertTrue(logged("TnkSession", "action tutorial"));
	}

	@Test
	public void referralsDeepLinksAndDeepInvitesReachTheServer() throws Exception {
		// an install referral kept by ReferrerCatcher goes to the server once, at init
		Context app = RuntimeEnvironment.getApplication();
		// A referral saved in the SDK preferences before init, as a referrer catcher would leave
		// it.
		app.getSharedPreferences(Ilovegame.SDK_PREFERENCE, 0).edit().putString(Ilovegame.PREKEY_REFERRAL_URL, "utm_source=friend-7").commit();
		// The nanoTime suffix keeps the account name unique against the same server.
		Account me = SdkHarness.init().login("track" + System.nanoTime());
		Ilovegame api = GCMIntentService.iloveapi;
		awaitCall("/deeplink", "referrer", "utm_source=friend-7");
		// Once sent, the saved referral is removed, so a later init does not send it again.
		SdkHarness.await(() -> !app.getSharedPreferences(Ilovegame.SDK_PREFERENCE, 0).contains(Ilovegame.PREKEY_REFERRAL_URL));

		Answer adjust = new Answer(), appsflyer = new Answer(),
				adbrix = new Answer(), noToken = new Answer();
		api.sendAdjustReferral("tok-1", "Spring", "Organic", "spring", "ag", "cr", "lbl", adjust);
		api.sendAppsFlyerReferral(1, "conv-1", 2, appsflyer);
		api.sendAdbrixReferrer(5, "sub-1", 1, adbrix);
		// Same call as the first, but with an empty token; it must fail with code -1.
		api.sendAdjustReferral("", "Spring", "", "", "", "", "", noToken);
		for (Answer a : new Answer[] { adjust, appsflyer, adbrix, noToken })
			a.code();
		assertTrue(adjust.ok && appsflyer.ok && adbrix.ok);
		// Each report is found by its identifying parameter, and one more field checks the
		// mapping: the first call's last argument arrives as click_label.
		assertEquals("lbl", awaitCall("/referrer/adjust", "token", "tok-1").params.get("click_label"));
		assertEquals("2", awaitCall("/referrer/appsflyer", "conversion", "conv-1").params.get("type"));
		assertEquals("sub-1", awaitCall("/referrer/adbrix", "conversion_key", "5").params.get("sub_conversion_key"));
		assertFalse(noToken.ok);
		assertEquals(-1, (int) noToken.code);

		// a deep invite gives a key per friend; the deep link carrying it names the inviter
		Answer invite = new Answer(), link = new Answer();
		// The invite names one friend by id; the answer lists, for each friend, u with that id and
		// k with a key.
		api.deepInviteProc("{\"to\":[{\"id\":\"friend-1\"}]}", invite);
		invite.code();
		assertTrue(invite.ok);
		JSONObject to = invite.json.getJSONArray("to").getJSONObject(0);
		assertEquals("friend-1", to.getString("u"));
		// The key goes back as the k query parameter of a link, and the server resolves it to the
		// inviter, the logged-in account.
		api.deepLinkProc("luthiel://invite?k=" + to.getString("k"), link);
		link.code();
		assertEquals(me.mbSid, link.json.getString("inviter"));
	}
}
