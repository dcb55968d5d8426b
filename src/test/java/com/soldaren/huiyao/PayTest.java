/*
 * Covers Unity's PayItem through the Google Play channel. A login comes first, then an order is
 * made on the server and a purchase intent is started for result. The result fed back decides the
 * NotifyPayResult code and whether the server marks the order paid. Failures are also covered: no
 * login, an ended session, and a purchase whose payload names another order. Each of these must
 * leave the order unpaid or never create it. ITEM is also used by OrderHistoryTest.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.googlepay.util.IabHelper;
import com.hy.gametools.manager.HY_PayCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.zalleren.googlePlay_MethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class PayTest extends GameTestBase {
	/**
	 * real_price 19.99 is kept by the server as 1999, in hundredths.
	 */
	static final String ITEM = "{\"real_price\":\"19.99\",\"item_id\":\"gem_60\",\"item_name\":\"60 gems\",\"bill_number\":\"B1\"}";

	/** The purchase Google Play was asked for, once the order is made. */
	static Intent awaitPurchase(Activity game) {
		Intent[] purchase = {null};
		waitFor(() -> {
			// Each poll drains every activity started for result and keeps the last purchase
			// intent, so other intents are skipped.
			for (ShadowActivity.IntentForResult next; (next = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
				purchase[0] = IabHelper.ACTION_PURCHASE.equals(next.intent.getAction()) ? next.intent : purchase[0];
			}
			return purchase[0] != null;
		});
		return purchase[0];
	}

	/** Unity's PayItem, bought and paid through Google Play; the order's id. */
	static String buy(MainActivity game, String guid) throws Exception {
		// Resets the next purchase to null before paying; a non-null value, as in the last test,
		// gives a purchase whose payload is not this order.
		IabHelper.setNextPurchase(null);
		game.GetImplInst().PayItem(ITEM);
		Intent purchase = awaitPurchase(game);
		// The purchase intent is handed back as its own result data, with RESULT_OK.
		shadowOf(game).receiveResult(purchase, Activity.RESULT_OK, purchase);
		awaitEvent("NotifyPayResult", 100);
		// The first order of the user is returned, so buy expects a user with no earlier orders.
		return server.ordersOf(guid).get(0);
	}

	private String loginNew() throws Exception {
		login(newAccount());
		return event("NotifyLogin").getString("user_id");
	}

	@Test
	public void payItemMakesTheOrderAndAPurchaseMarksItPaid() throws Exception {
		String guid = loginNew();
		String order = buy(game, guid);
		assertEquals(1999, server.amountOf(order));
		assertTrue(server.isPaid(order));
		assertEquals(1, server.ordersOf(guid).size());
	}

	@Test
	public void payItemBeforeLoginCallsNothing() throws Exception {
		game.GetImplInst().PayItem(ITEM);
		shadowOf(Looper.getMainLooper()).idle();
		// the pre-pay check would have shown its dialog at once
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(event("NotifyPayResult"));
	}

	@Test
	public void unpaidPurchaseLeavesTheOrderUnpaidAndChannelCodesMapToUnityCodes() throws Exception {
		String guid = loginNew();
		game.GetImplInst().PayItem(ITEM);
		// The order is created but not paid, and Unity gets 502.
		awaitEvent("NotifyPayResult", 502);
		assertFalse(server.isPaid(server.ordersOf(guid).get(0)));

		// Reads the callback the channel keeps, so the mapping of its codes can be checked
		// directly.
		Field kept = googlePlay_MethodManager.class.getDeclaredField("mPayCallBack");
		kept.setAccessible(true);
		HY_PayCallBack callback = (HY_PayCallBack) kept.get(googlePlay_MethodManager.getInstance());
		// Channel code to Unity code: 0 gives 100, 2 gives 502, 3 gives 503, and both 1 and the
		// unlisted -7 give 501.
		int[][] codes = {{0, 100}, {2, 502}, {3, 503}, {1, 501}, {-7, 501}};
		for (int[] code : codes) {
			callback.onPayCallback(code[0], "");
			assertEquals(code[1], event("NotifyPayResult").getInt("result_code"));
		}
	}

	@Test
	public void failedUserCheckReports501AndMakesNoOrder() throws Exception {
		String guid = loginNew();
		// the session ends on the server (e.g. logged in elsewhere)
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + "/sdk/logout").openConnection();
		c.setDoOutput(true);
		// Ends the session on the server with the token the SDK still holds.
		c.getOutputStream().write(("uid=" + guid + "&usecret=" + ZalleRen_SDK.mUser.getToken()).getBytes());
		assertEquals(200, c.getResponseCode());

		game.GetImplInst().PayItem(ITEM);
		awaitEvent("NotifyPayResult", 501);
		// the channel's pay never began
		assertNull(ZalleRen_SDK.mHyPayParams);
		assertTrue(server.ordersOf(guid).isEmpty());
		// The dialog shown during the user check is dismissed by the time 501 is reported.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void purchaseWhosePayloadIsNotTheOrderIsNotPaid() throws Exception {
		String guid = loginNew();
		// The next purchase carries a payload naming another order, so its result must not pay
		// this one.
		IabHelper.setNextPurchase("HY-another-order");
		game.GetImplInst().PayItem(ITEM);
		Intent purchase = awaitPurchase(game);
		shadowOf(game).receiveResult(purchase, Activity.RESULT_OK, purchase);
		awaitEvent("NotifyPayResult", 501);
		assertFalse(server.isPaid(server.ordersOf(guid).get(0)));
	}
}
