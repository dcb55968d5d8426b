/*
 * Stand-in for Google Play billing (the Play billing helper IabHelper), which can't be had here.
 * It buys nothing: every purchase flow ends as cancelled by the buyer, unless a test's own call
 * (setNextPurchase) makes the next flow buy. That purchase goes out as an Activity started for a
 * result and comes back through handleActivityResult, as Google Play's answer would.
 */
package com.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static boolean buyNext = false;
	private static String nextPayload;

	private final Context mContext;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	/** Test hook: the next purchase flow buys, with this payload (null: the flow's own). */
	public static void setNextPurchase(String developerPayload) {
		buyNext = true;
		nextPayload = developerPayload;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		if (!buyNext) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return;
		}
		buyNext = false;
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		JSONObject purchase = new JSONObject();
		try {
			purchase.put("orderId", "GPA." + UUID.randomUUID());
			purchase.put("packageName", mContext.getPackageName());
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("developerPayload", nextPayload != null ? nextPayload : extraData);
			purchase.put("purchaseToken", UUID.randomUUID().toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent intent = new Intent(ACTION_PURCHASE);
		intent.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		intent.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchase.toString());
		intent.putExtra(RESPONSE_INAPP_SIGNATURE, "");
		act.startActivityForResult(intent, requestCode);
	}

	/** True when the result is the answer to this helper's purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA) == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
					data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
	}

	public void dispose() {
		mPurchaseListener = null;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
