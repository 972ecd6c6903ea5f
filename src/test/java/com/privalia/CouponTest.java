package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igaworks.coupon.IgawCoupon;
import com.solmelin.api.Settings;
import com.solmelin.server.PlatformServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: IloveSDK.TryCoupon through Coupon (and the IGAWorks check when adbrix is on) to doCoupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
	private String error;
	private Boolean success;

	private void redeem(PlayerSession s, String number) throws Exception {
		success = null;
		s.game.sdk.TryCoupon(number, new IloveSDK.OnCouponListener() {
			public void OnCouponSuccess(String e, boolean ok) { error = e; success = ok; }
		});
		SdkHarness.await(new Callable<Boolean>() {
			public Boolean call() { return success != null; }
		});
	}

	@Test
	public void validCouponIsRedeemedForThePlayer() throws Exception {
		PlayerSession s = PlayerSession.login();
		s.game.sdk.TryLogPlayerinfo("hero1", "Hero", "2", "3", "0", "100");

		redeem(s, "LUTHIEL2024");

		assertTrue(success);
		assertEquals("", error);
		assertTrue(s.account.usedCoupons.contains("LUTHIEL2024"));
		List<PlatformServer.Request> sent = SdkHarness.server.received("/coupon");
		assertEquals("2", sent.get(sent.size() - 1).params.get("serverid"));
	}

	@Test
	public void usedUnknownAndEmptyCouponsFailAndAdbrixFallsBackToOwnCoupons() throws Exception {
		PlayerSession s = PlayerSession.login();
		redeem(s, "WELCOMEGIFT");
		assertTrue(success);

		redeem(s, "WELCOMEGIFT");
		assertFalse(success);
		assertEquals("this coupon was already used", error);

		redeem(s, "NOSUCHCODE");
		assertFalse(success);
		assertEquals("invalid coupon number", error);

		int calls = SdkHarness.server.received("/coupon").size();
		redeem(s, "");
		assertFalse(success);
		assertEquals(calls, SdkHarness.server.received("/coupon").size());

		// adbrix on: IGAWorks does not know the coupon, so the game's own coupon server decides
		Settings.setUseAdbrix("Y");
		int logged = SdkHarness.server.received("/coupon/logging").size();
		redeem(s, "LUTHIEL2024");
		assertTrue(success);
		redeem(s, "NOSUCHCODE");
		assertFalse(success);
		assertEquals("invalid coupon number", error);
		assertEquals(logged, SdkHarness.server.received("/coupon/logging").size());
	}

	@Test
	public void couponIgaworksAcceptsIsLoggedWithItsItemKey() throws Exception {
		PlayerSession s = PlayerSession.login();
		Settings.setUseAdbrix("Y");
		IgawCoupon.sTestCoupon = "IGAW-777";
		IgawCoupon.sTestItemKey = "luthiel.gem100";
		try {
			redeem(s, "IGAW-777");
		} finally {
			IgawCoupon.sTestCoupon = IgawCoupon.sTestItemKey = null;
		}
		assertTrue(success);
		List<PlatformServer.Request> sent = SdkHarness.server.received("/coupon/logging");
		assertEquals("luthiel.gem100", sent.get(sent.size() - 1).params.get("itemkey"));
		assertEquals("IGAW-777", sent.get(sent.size() - 1).params.get("number"));
		assertFalse("IGAWorks coupons are not the server's", s.account.usedCoupons.contains("IGAW-777"));
	}
}
