/*
 * Robolectric tests of coupon redemption. Each test logs in a new player named with
 * System.nanoTime so server-side used-coupon lists never overlap, and redeem calls TryCoupon and
 * waits for its listener. The server's /coupon decides when adbrix is off or IGAWorks does not
 * know the code; a code IGAWorks accepts is only logged to /coupon/logging with its item key.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igaworks.coupon.IgawCoupon;
import com.solmelin.api.Settings;
import com.solmelin.server.Account;
import com.solmelin.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IloveSDK.TryCoupon through Coupon (and the IGAWorks check when adbrix is on) to doCoupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	private String error;
	/**
	 * Null until the listener runs; redeem resets it so the wait only ends for the current call.
	 */
	private Boolean success;
	private SdkHarness game;
	private Account me;

	private void login() throws Exception {
		game = SdkHarness.init();
		me = game.login("coupon" + System.nanoTime());
	}

	private void redeem(String number) throws Exception {
		success = null;
		game.sdk.TryCoupon(number, new IloveSDK.OnCouponListener() {
			public void OnCouponSuccess(String e, boolean ok) { error = e; success = ok; }
		});
		SdkHarness.await(() -> success != null);
	}

	@Test
	public void validCouponIsRedeemedForThePlayer() throws Exception {
		login();
		// Player info is sent first; its server id "2" is expected to travel with the coupon
		// request.
		game.sdk.TryLogPlayerinfo("hero1", "Hero", "2", "3", "0", "100");

		redeem("LUTHIEL2024");

		assertTrue(success);
		assertEquals("The coupon was used. Its item goes to your mailbox.", error);
		assertTrue(me.usedCoupons.contains("LUTHIEL2024"));
		assertEquals("2", SdkHarness.last("/coupon").params.get("serverid"));
	}

	@Test
	public void usedUnknownAndEmptyCouponsFailAndAdbrixFallsBackToOwnCoupons() throws Exception {
		login();
		redeem("WELCOMEGIFT");
		assertTrue(success);

		// The same code a second time is refused by the server.
		redeem("WELCOMEGIFT");
		assertFalse(success);
		assertEquals("this coupon was already used", error);

		redeem("NOSUCHCODE");
		assertFalse(success);
		assertEquals("invalid coupon number", error);

		// Counted before the empty code, so the check below proves an empty number fails without a
		// /coupon request.
		int calls = SdkHarness.server.received("/coupon").size();
		redeem("");
		assertFalse(success);
		assertEquals(calls, SdkHarness.server.received("/coupon").size());

		// adbrix on: IGAWorks does not know the coupon, so the game's own coupon server decides
		Settings.setUseAdbrix("Y");
		// Counted first, to show that codes IGAWorks does not know are never sent to
		// /coupon/logging.
		int logged = SdkHarness.server.received("/coupon/logging").size();
		redeem("LUTHIEL2024");
		assertTrue(success);
		redeem("NOSUCHCODE");
		assertFalse(success);
		assertEquals("invalid coupon number", error);
		assertEquals(logged, SdkHarness.server.received("/coupon/logging").size());
	}

	@Test
	public void couponIgaworksAcceptsIsLoggedWithItsItemKey() throws Exception {
		login();
		Settings.setUseAdbrix("Y");
		// Static hooks that make the IGAWorks coupon class accept this code with this item key;
		// the finally block clears them so later tests run without them.
		IgawCoupon.sTestCoupon = "IGAW-777";
		IgawCoupon.sTestItemKey = "luthiel.gem100";
		try {
			redeem("IGAW-777");
		} finally {
			IgawCoupon.sTestCoupon = IgawCoupon.sTestItemKey = null;
		}
		assertTrue(success);
		assertEquals("The coupon was used. Its item goes to your mailbox.", error);
		PlatformServer.Request sent = SdkHarness.last("/coupon/logging");
		assertEquals("luthiel.gem100", sent.params.get("itemkey"));
		assertEquals("IGAW-777", sent.params.get("number"));
		assertFalse("IGAWorks coupons are not the server's", me.usedCoupons.contains("IGAW-777"));
	}
}
