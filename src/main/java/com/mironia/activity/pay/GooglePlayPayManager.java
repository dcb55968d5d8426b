/*
 * Runs one Google Play purchase as a chain of asynchronous steps. doCreateOrderAndPay posts the
 * pay params and the user to the create-order URL and keeps the returned order_id in orderId.
 * doPay then sets up an IabHelper and launches the purchase flow with that id as developer
 * payload. mPurchaseFinishedListener sorts cancel, failure and success, and checkPurchase has the
 * server verify the purchase before it is consumed. orderId and mHelper are shared by these
 * callbacks, and each step that fails reports to ZalleRen_SDK.payCallback and goes no further.
 */
package com.mironia.activity.pay;

import android.app.Activity;

import com.googlepay.util.IabHelper;
import com.googlepay.util.IabResult;
import com.googlepay.util.Purchase;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_Utils;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.net.CallBackResult;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Pays through Google Play: the order is made on the server, the product bought with the order as
 * payload, the purchase checked by the server and consumed. The outcome goes to
 * ZalleRen_SDK.payCallback.
 */
public class GooglePlayPayManager {
	private static final String TAG = "HY";
	/** The game's Google Play licence key; a setting, like OBBHelper's. */
	private final String BASE64_PUBLIC_KEY = "YOUR_BASE64_GOOGLE_PLAY_PUBLIC_KEY";
	/**
	 * The request code the purchase flow is launched with, so the purchase's activity result comes
	 * back under 10001.
	 */
	private static final int RC_REQUEST = 10001;

	private Activity mActivity;
	private IabHelper mHelper;
	/**
	 * Set from the create-order answer, or from the web pay URL in doPay. checkPurchase sends this
	 * field, not the purchase's payload, so it must still hold this purchase's order when the
	 * check runs.
	 */
	private String orderId;
	private ZalleRen_HttpUtils mHttpUtils = new ZalleRen_HttpUtils();

	public GooglePlayPayManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Null until doPay runs, and null again after release.
	 */
	public IabHelper getmHelper() {
		return mHelper;
	}

	/** Makes the order for ZalleRen_SDK.mHyPayParams and the logged-in user, then buys it. */
	public void doCreateOrderAndPay() {
		// Held in a final local because the order callback reads its product id later, after the
		// request returns.
		final HY_PayParams payParams = ZalleRen_SDK.mHyPayParams;
		// The user's id and token are read with no null check, so a login must already have set
		// mChannelUserInfo.
		HY_UserInfoVo user = ZalleRen_SDK.mChannelUserInfo;
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		params.put("guid", user.getUserId());
		params.put("token", user.getToken());
		// Sent as the int's decimal text, e.g. 600 becomes "600".
		params.put("amount", payParams.getAmount() + "");
		params.put("product_id", payParams.getProductId());
		params.put("product_name", payParams.getProductName());
		params.put("app_order_id", payParams.getGameOrderId());
		params.put("role_id", HY_GameRoleInfo.roleId);
		mHttpUtils.doPost(mActivity, HY_Constants.URL_CREATE_ORDER, params, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				// The parser passed below turns the answer into a ResponseResultVO, and this cast
				// relies on that.
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				try {
					// A nonzero status hands the server's own code and message to the game, and no
					// purchase starts.
					if (vo.status != 0) {
						ZalleRen_SDK.payCallback.onPayFaile(vo.status, vo.message);
						return;
					}
					// Bad JSON or a missing order_id throws, as does a null vo. The catch below
					// reports that as code 1.
					orderId = new JSONObject(vo.data).getString("order_id");
				} catch (Exception e) {
					ZalleRen_SDK.payCallback.onPayFaile(1, "order:" + e);
					return;
				}
				// Reached only after orderId has been set from this answer.
				doPay(BASE64_PUBLIC_KEY, payParams.getProductId());
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				ZalleRen_SDK.payCallback.onPayFaile(1, "order request failed");
			}
		}, new HY_UserInfoParser());
	}

	/**
	 * Buys the product; the order goes with it as payload: the one made before, else the web pay
	 * page's (after the first '=' of its URL, as ZalleRen_GameCenter reads it).
	 */
	public void doPay(String publicKey, final String productId) {
		// Only a null orderId is replaced, so a value left from an earlier order stays. For
		// "…?order_id=A1" this gives "A1", and for "?o=A1&x=2" it gives "A1&x=2". With no '=',
		// indexOf is -1 and the whole URL is taken.
		if (orderId == null && ZalleRen_SDK.mPayParams != null) {
			String payUrl = ZalleRen_SDK.mPayParams.getPayUrl();
			orderId = payUrl.substring(payUrl.indexOf("=") + 1);
		}
		// A new helper for each purchase, keyed by publicKey. Setup is asynchronous, so the
		// purchase starts only in its callback.
		mHelper = new IabHelper(mActivity, publicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					ZalleRen_SDK.payCallback.onPayFaile(result.getResponse(), result.getMessage());
					return;
				}
				// orderId is read when setup finishes, not when doPay was called.
				mHelper.launchPurchaseFlow(mActivity, productId, RC_REQUEST, mPurchaseFinishedListener,
						orderId);
			}
		});
	}

	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Cancel is tested first because IabHelper's user-cancel result also counts as a
			// failure.
			if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
				ZalleRen_SDK.payCallback.onPayCancel();
			} else if (result.isFailure()) {
				ZalleRen_SDK.payCallback.onPayFaile(result.getResponse(), result.getMessage());
			} else {
				checkPurchase(purchase);
			}
		}
	};

	/** The server marks the order paid when the purchase is for it; only then is it consumed. */
	private void checkPurchase(final Purchase purchase) {
		// Logs the payload for tracing only; the check itself sends orderId.
		HY_Log.d(TAG, "check purchase for order " + purchase.getDeveloperPayload());
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		params.put("order_id", orderId);
		// The purchase's original JSON and its signature let the server verify the purchase.
		params.put("purchase_data", purchase.getOriginalJson());
		params.put("signature", purchase.getSignature());
		mHttpUtils.doPost(mActivity, HY_Utils.getPayCallbackUrl(mActivity), params, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// On a nonzero status the purchase is not consumed, so it stays owned.
				if (vo.status != 0) {
					ZalleRen_SDK.payCallback.onPayFaile(vo.status, vo.message);
					return;
				}
				// Consumes only after the server accepted the purchase. onPaySuccess follows
				// whatever result the consume gives.
				mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						ZalleRen_SDK.payCallback.onPaySuccess();
					}
				});
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				ZalleRen_SDK.payCallback.onPayFaile(1, "purchase check failed");
			}
		}, new HY_UserInfoParser());
	}

	/**
	 * A second call finds mHelper null and does nothing.
	 */
	public void release() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
