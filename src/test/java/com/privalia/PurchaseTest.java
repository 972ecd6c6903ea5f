/*
 * Drives IloveSDK.TryCharge for a logged-in player whose info put them on server 1, and follows
 * the charge to the server's orders. IabHelper.sPaid decides whether the in-app billing purchase
 * is paid, and it is reset after each test. covers counts progress overlays on the activity, and
 * purchases lists the server's purchased orders for this account. Each charge clears the paid
 * slot, so awaitPaid waits for that charge's own callback.
 */
package com.privalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.vending.billing.util.IabHelper;
import com.solmelin.api.Settings;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.KakaoPaymentActivity;
import com.solmelin.layout.TStorePaymentActivity;
import com.solmelin.server.Account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** IloveSDK.TryCharge through ChargeV2, CheckCharge, the store and doPurchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * One-element array so that the anonymous listener can write the result; null means no answer
	 * yet.
	 */
	private final Boolean[] paid = new Boolean[1];
	private SdkHarness game;
	private Account me;

	@After
	public void unpaid() {
		IabHelper.sPaid = false;
	}

	private void charge(String item) throws Exception {
		paid[0] = null;
		game.sdk.TryCharge(item, "ORD-" + item, "hero1", new IloveSDK.OnPayListener() {
			public void OnPaySuccess(boolean isSuccess) { paid[0] = isSuccess; }
		});
	}

	private void awaitPaid() throws Exception {
		SdkHarness.await(() -> paid[0] != null);
	}

	private void playerOnServer1() throws Exception {
		game = SdkHarness.init();
		me = game.login("buyer" + System.nanoTime());
		game.sdk.TryLogPlayerinfo("hero1", "Hero", "1", "3", "0", "100");
		// Waits until the server has stored this player's serverid 1, which the later /purchase
		// request is checked to carry.
		SdkHarness.await(() -> "1".equals(me.player.get("serverid")));
	}

	/**
	 * Counts direct children of the content view that are view groups whose first child is a
	 * ProgressBar.
	 */
	private static int covers(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		int n = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ViewGroup && ((ViewGroup) content.getChildAt(i)).getChildAt(0) instanceof ProgressBar)
				n++;
		return n;
	}

	/**
	 * Keeps only orders for this account in state purchased, since every test in the JVM shares
	 * one server.
	 */
	private List<JSONObject> purchases() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : SdkHarness.server.orders())
			if (o.optString("mb_sid").equals(me.mbSid) && o.optString("state").equals("purchased"))
				list.add(o);
		return list;
	}

	@Test
	public void unpaidGooglePurchaseReportsFailureAndRemovesTheCover() throws Exception {
		playerOnServer1();

		charge("luthiel.gem100");
		assertEquals("cover shown while charging", 1, covers(game.activity));
		awaitPaid();
		SdkHarness.settle(200);

		assertFalse(paid[0]);
		assertEquals(0, covers(game.activity));
		assertEquals(game.activity.getString(R.string.ilove_msg_purchase_user_cancelled),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Even the unpaid charge leaves the order id in Settings and sends /purchase/check, but it
		// records no purchase.
		assertEquals("ORD-luthiel.gem100", Settings.get_order_id());
		assertFalse(SdkHarness.server.received("/purchase/check").isEmpty());
		assertTrue(purchases().isEmpty());
	}

	@Test
	public void paidGooglePurchaseIsConsumedAndRecordedByTheServer() throws Exception {
		playerOnServer1();
		IabHelper.sPaid = true;

		charge("luthiel.gem550");
		awaitPaid();

		assertTrue(paid[0]);
		assertEquals("purchase complete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, purchases().size());
		JSONObject order = purchases().get(0);
		assertEquals("ORD-luthiel.gem550", order.getString("orderid"));
		assertEquals("luthiel.gem550", order.getString("productid"));
		assertEquals("hero1", order.getString("playerid"));
		assertTrue(order.getString("receipt").contains("ORD-luthiel.gem550#1#luthiel.gem550#1#hero1"));
		assertEquals("1", SdkHarness.last("/purchase").params.get("serverid"));
	}

	@Test
	public void unknownProductRefusedSessionAndStoreScreensAllFail() throws Exception {
		playerOnServer1();
		IabHelper.sPaid = true;
		int checks = SdkHarness.server.received("/purchase/check").size();

		charge("luthiel.gem999");
		awaitPaid();
		assertFalse(paid[0]);
		// An unknown product fails before any /purchase/check is sent, so the count is unchanged.
		assertEquals("no order is checked for an unknown product", checks, SdkHarness.server.received("/purchase/check").size());

		// the server no longer knows the session: the check's refusal ends the charge
		String key = me.privateKey;
		// Clearing the account's key on the server makes it refuse the session; the key is put
		// back so that the store loop below can run.
		me.privateKey = null;
		charge("luthiel.gem100");
		awaitPaid();
		assertFalse(paid[0]);
		me.privateKey = key;

		// T store (3) and Kakao (12) payment screens answer unpaid through onActivityResult(3052)
		Class<?>[] screens = { TStorePaymentActivity.class, KakaoPaymentActivity.class };
		int[] stores = { 3, 12 };
		for (int i = 0; i < stores.length; i++) {
			Settings.set_store(stores[i]);
			charge("luthiel.gem100");
			// Store 3 and store 12 start a payment screen for request 3052; the test builds it,
			// sees it finish at once, and hands its result back through receiveResult.
			SdkHarness.await(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(3052, started.requestCode);
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started.intent).setup().get();
			assertTrue(screen.isFinishing());
			Intent result = shadowOf(screen).getResultIntent();
			shadowOf(game.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), result);
			awaitPaid();
			assertFalse(paid[0]);
			// The cover must be gone after each failed store charge too.
			assertEquals(0, covers(game.activity));
		}
		assertTrue(purchases().isEmpty());
	}
}
