/*
 * Tests the web pay screen ZalleRen_GameCenter that ZalleRen_SDK opens for a ZalleRen_PayParams.
 * params builds an order with a fixed game order id, amount, product name and product id, pointing
 * at the game-centre address for the given order id. play starts the screen through the SDK, then
 * reads its private result field by reflection and waits until the pay-result check made on
 * opening has stopped running. Each outcome the screen reports through callback is appended to
 * outcome, so tests compare the whole list of what was reported.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.AppsFlyerLib;
import com.googlepay.util.IabHelper;
import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.activity.login.ZalleRen_GameCenter;
import com.mironia.activity.login.ZalleRen_GetPayResult;
import com.mironia.manager.ZalleRen_PayParams;
import com.mironia.manager.ZalleRen_PlayCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WebPayTest extends GameTestBase {
	/**
	 * JUnit builds a new test instance for each test method, so the list starts empty in every
	 * test.
	 */
	private final List<String> outcome = new ArrayList<>();
	private final ZalleRen_PlayCallBack callback = new ZalleRen_PlayCallBack() {
		public void onPaySuccess() {
			outcome.add("success");
		}

		public void onPayFaile(int code, String message) {
			// A failure is recorded with its code, for example fail 1.
			outcome.add("fail " + code);
		}

		public void onPayCancel() {
			outcome.add("cancel");
		}
	};

	private static ZalleRen_PayParams params(String order) {
		ZalleRen_PayParams params = new ZalleRen_PayParams();
		// The order id is put into the address as a query parameter; the screen appends the
		// remaining parameters to it.
		params.setPayUrl(HY_Constants.URL_GAMECENTER + "?order_id=" + order);
		params.setGameOrderId("B1");
		params.setAmount(650);
		params.setProductName("60 gems");
		params.setProductId("gem_60");
		return params;
	}

	private ZalleRen_GameCenter play(ZalleRen_PayParams params) throws Exception {
		new ZalleRen_SDK().play(game, params, callback);
		ZalleRen_GameCenter screen = openNext(ZalleRen_GameCenter.class);
		// the check made on opening has answered
		Field check = ZalleRen_GameCenter.class.getDeclaredField("result");
		check.setAccessible(true);
		waitFor(() -> {
			try {
				return !((ZalleRen_GetPayResult) check.get(screen)).isRunning;
			} catch (IllegalAccessException e) {
				// The reflection error is turned into a test failure.
				throw new AssertionError(e);
			}
		});
		return screen;
	}

	@Test
	public void playLoadsThePayPageForTheOrderUserAndProduct() throws Exception {
		login(newAccount());
		ZalleRen_GameCenter screen = play(params("HY42"));
		String url = shadowOf((WebView) screen.findViewById(HY_Utils.getId(screen, "u9pay_webview"))).getLastLoadedUrl();
		// The loaded address is the pay address followed by the device id, the user's guid and
		// token, then channel 101, app 1001, the game order id, the amount 650 and the product
		// name, with the product id last.
		assertTrue(url, url.startsWith(HY_Constants.URL_GAMECENTER + "?order_id=HY42&device=" + HY_SimResolve.deviceId
				+ "&guid=" + ZalleRen_SDK.mUser.getUserId() + "&token=" + ZalleRen_SDK.mUser.getToken()));
		assertTrue(url, url.contains("&channel=101&") && url.contains("&app=1001&app_order_id=B1&amount=650&subject=60 gems"));
		assertTrue(url, url.endsWith("&productId=gem_60"));
		// Loading the page reports nothing, and the screen stays open.
		assertTrue(outcome.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void googlePlayLinksAreTakenOverByBillingOrTheOutsideApp() throws Exception {
		login(newAccount());
		game.GetImplInst().PayItem(PayTest.ITEM);
		awaitEvent("NotifyPayResult", 502);
		// The order is the one the server created for the user on the Unity purchase above.
		String order = server.ordersOf(event("NotifyLogin").getString("user_id")).get(0);
		ZalleRen_GameCenter screen = play(params(order));
		WebView page = screen.findViewById(HY_Utils.getId(screen, "u9pay_webview"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Links to the game-centre address stay in the page.
		assertFalse(client.shouldOverrideUrlLoading(page, HY_Constants.URL_GAMECENTER + "?step=2"));
		IabHelper.setNextPurchase(null);
		// A hygoogleplay link is taken over and starts a billing purchase.
		assertTrue(client.shouldOverrideUrlLoading(page, HY_Constants.HOST + "/hygoogleplay?productId=gem_60"));
		Intent purchase = PayTest.awaitPurchase(screen);
		JSONObject bought = new JSONObject(purchase.getStringExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA));
		// The purchase carries the server's order id as its developer payload.
		assertEquals(order, bought.get("developerPayload"));
		// Passing the purchase back as the activity result lets the screen report it, and the
		// server then marks the order paid.
		shadowOf(screen).receiveResult(purchase, Activity.RESULT_OK, purchase);
		waitFor(() -> outcome.contains("success"));
		assertTrue(server.isPaid(order));

		ZalleRen_PayParams keyed = params("HY43");
		// With Google keys set, the same link opens an outside app for a result instead of
		// billing.
		keyed.setGooglePublicKey("KEY");
		keyed.setPGooglePublicKey("PKEY");
		new ZalleRen_SDK().playWeb(game, keyed, callback);
		screen = openNext(ZalleRen_GameCenter.class);
		page = screen.findViewById(HY_Utils.getId(screen, "u9pay_webview"));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HY_Constants.HOST + "/hygoogleplay?productId=gem_60"));
		Intent outside = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("scheme://com.cedsdes.migecs.elgtsgs", outside.getDataString());
		assertEquals("gem_60", outside.getStringExtra("id"));
		assertEquals("B1", outside.getStringExtra("order"));
		// The amount is sent as text, and the key extra takes the value set through
		// setPGooglePublicKey.
		assertEquals("650", outside.getStringExtra("amount"));
		assertEquals("PKEY", outside.getStringExtra("key"));
	}

	@Test
	public void backThenConfirmChecksTwiceAndFailsWhileUnpaid() throws Exception {
		ZalleRen_GameCenter screen = play(params("HY-unpaid"));
		screen.onBackPressed();
		// Choosing the negative button of the leave dialog asks the server about the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !outcome.isEmpty());
		// An unpaid order is reported as failure code 1 and the screen closes.
		assertEquals("[fail 1]", outcome.toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPaidOrderReportsSuccessOnReturn() throws Exception {
		login(newAccount());
		String order = PayTest.buy(game, event("NotifyLogin").getString("user_id"));
		// Clearing AppsFlyer's recorded events leaves only the purchase event from this screen.
		AppsFlyerLib.events.clear();
		ZalleRen_GameCenter screen = play(params(order));
		// The check on opening finds the order paid, so success is reported and the screen closes
		// without any tap.
		assertEquals("[success]", outcome.toString());
		assertEquals("[" + AppsFlyerActionHelper.PURCHASE + "]", AppsFlyerLib.events.toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noParamsShowsTheToastAndCloses() throws Exception {
		ZalleRen_GameCenter screen = play(null);
		// Without params the screen shows the no-params toast and closes.
		assertEquals(HY_Utils.getStringId(screen, "zalleren_no_pay_params"), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
