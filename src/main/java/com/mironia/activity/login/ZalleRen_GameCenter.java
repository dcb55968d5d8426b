/*
 * Runs a payment flow inside a WebView: onCreate reads the pay parameters, pay callback and user
 * that ZalleRen_SDK holds in static fields, and initView builds the pay URL from them and loads
 * it. Links that contain "hygoogleplay" are taken out of the WebView and sent either to an outside
 * payment app or to GooglePlayPayManager, whose result comes back through onActivityResult. Every
 * onResume, and the confirm button of the exit dialog, asks ZalleRen_GetPayResult whether the
 * order in payOrder is paid. A paid order reports onPaySuccess and closes the screen; the strict
 * check reports onPayFaile after two failed queries, while the quiet check leaves the page open.
 */
package com.mironia.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HyLog;
import com.mironia.activity.pay.GooglePlayPayManager;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_PayParams;
import com.mironia.manager.ZalleRen_PlayCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

public class ZalleRen_GameCenter extends Activity implements View.OnClickListener {

	private Activity mActivity;
	private WebView payWebView;
	private String payUrl, payOrder;
	private ImageView backBtn;

	private ZalleRen_PayParams mPayParams;
	private ZalleRen_GetPayResult result;
	private ZalleRen_PlayCallBack mPayCallBack;
	private ZalleRen_User mUser;
	private ProgressDialog prd;
	private boolean isBackCenter = false;
	private TextView tvTitle;
	/**
	 * Becomes true once a finished page URL contains HY_Constants.URL_GAMECENTER; onResume then
	 * runs the strict check (checkResult) instead of the quiet one.
	 */
	private boolean isUrlFinish = false;
	private ProgressBar webview_prb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_gamecenter_layout"));
		isBackCenter = false;
		isUrlFinish = false;
		// These static SDK fields must be filled before this activity starts; a null mPayParams
		// makes initView show a toast and finish.
		mPayParams = ZalleRen_SDK.mPayParams;
		mPayCallBack = ZalleRen_SDK.payCallback;
		mUser = ZalleRen_SDK.mUser;
		result = new ZalleRen_GetPayResult();
		// The dialog opened here stays up until the page reaches full load progress or a result
		// check closes prd.
		showProgress();
		initView();

	}

	private void showProgress() {
		String string = HY_Utils.getStringId(mActivity, "u9pay_get_pay_info");
		prd = HY_ProgressUtil.showByString(mActivity, string, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		backBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "u9pay_pay_back_btn"));
		payWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_webview"));
		webview_prb = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_webview_prb"));
		tvTitle = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_title_text"));
		String stringId = HY_Utils.getStringId(mActivity, "u9pay_pay");
		tvTitle.setText(stringId);
		if (mPayParams == null) {
			stringId = HY_Utils.getStringId(mActivity, "zalleren_no_pay_params");
			HY_ToastUtils.show(mActivity, stringId);
			finish();
			return;
		}
		payUrl = mPayParams.getPayUrl();
		int beginIndex = payUrl.indexOf("=") + 1;
		payOrder = payUrl.substring(beginIndex, payUrl.length());

		if (!TextUtils.isEmpty(HY_SimResolve.deviceId)) {
			payUrl = payUrl + "&device=" + HY_SimResolve.deviceId;
		}

		// With a logged-in user, guid and token come from that user; otherwise the pay params'
		// u9uid fills both u9uid and guid, and neither is added when it is empty.
		if (mUser != null) {
			payUrl = payUrl + "&guid=" + mUser.getUserId();
			payUrl = payUrl + "&token=" + mUser.getToken();
			payUrl = payUrl + "&u9uid=" + mPayParams.getU9Uid();
		} else {
			if (!TextUtils.isEmpty(mPayParams.getU9Uid())) {
				payUrl = payUrl + "&u9uid=" + mPayParams.getU9Uid();
				payUrl = payUrl + "&guid=" + mPayParams.getU9Uid();
			}
		}

		payUrl = payUrl + "&channel=" + HY_Constants.CHANNEL_CODE;
		payUrl = payUrl + "&sub_channel=" + HY_Constants.CHANNEL_ID;
		payUrl = payUrl + "&sdk_version=" + HY_Constants.HY_SDK_VERSION_CODE;
		payUrl = payUrl + "&aid=" + HY_Constants.PLAN_ID;
		HY_Log.d("channel:" + HY_Constants.CHANNEL_CODE);
		HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
		// Each parameter is added with a leading '&', so the pay URL is expected to carry a query
		// already, the same '=' that payOrder was read from.
		payUrl = payUrl + "&app=" + HY_Constants.APPID + "&app_order_id=" + mPayParams.getGameOrderId() + "&amount="
				+ mPayParams.getAmount() + "&subject=" + mPayParams.getProductName();

		// An empty body falls back to the product name, so body is always present in the URL.
		if (!TextUtils.isEmpty(mPayParams.getBody()))
			payUrl = payUrl + "&body=" + mPayParams.getBody();
		else
			payUrl = payUrl + "&body=" + mPayParams.getProductName();

		payUrl = payUrl + "&app_ext=" + mPayParams.getAppExtInfo();
		payUrl = payUrl + "&productId=" + mPayParams.getProductId();
		// the user token is masked in the log
		HY_Log.i("payUrl:" + payUrl.replaceAll("&token=[^&]*", "&token=***"));
		HY_Log.i("payOrder:" + payOrder);

		payWebView.loadUrl(payUrl);
		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.getSettings().setDomStorageEnabled(true);
		payWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Full progress closes the initial loading dialog and hides the bar; any lower
				// value shows the bar at that percentage.
				if (newProgress == 100) {
					HY_ProgressUtil.dismiss(prd);
					webview_prb.setVisibility(View.GONE);
				} else {
					webview_prb.setVisibility(View.VISIBLE);
					webview_prb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		payWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not done in the WebView; the URL is handed to whatever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		payWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				HY_Log.d("webView", "请求地址" + url);
				// Returning true for these links keeps the WebView from loading them; all other
				// URLs fall to the default handling.
				if (url.contains("hygoogleplay")) {
					String[] splits = url.split("productId=");
					// A non-empty Google public key sends the purchase to an outside app through a
					// VIEW intent carrying product id, game order, callback URL, amount and key;
					// an empty key uses the in-app Google Play manager with the product id cut
					// from the link.
					if (!mPayParams.getGooglePublicKey().equals("")) {// 交给外部支付应用处理
						HyLog.d("商品id : " + mPayParams.getProductId()+"=="+mPayParams.getAmount());
						HyLog.d("商品public key : "
								+ mPayParams.getGooglePublicKey());
						HyLog.d("商品gpublic key : "
								+ mPayParams.getPGooglePublicKey());
						Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse("scheme://com.cedsdes.migecs.elgtsgs"));

						intent1.putExtra("id", mPayParams.getProductId());
						intent1.putExtra("order", mPayParams.getGameOrderId());
						intent1.putExtra("url", com.hy.gametools.manager.HY_Utils.getPayCallbackUrl(mActivity));
						intent1.putExtra("amount", ""+mPayParams.getAmount());
						intent1.putExtra("key", mPayParams.getPGooglePublicKey());
						try {
							// The request code matches RESULT_CODE; if no app can take the intent,
							// the exception leads to goThirdPay, which opens a store page.
							startActivityForResult(intent1, 10086);
						} catch (Exception e) {
							goThirdPay(ZalleRen_GameCenter.this);
						}

					} else {

						if (splits != null && splits.length > 1) {
							String productId = splits[1];
							openGooglePay(productId);
							HY_Log.d("webView", "拦截请求路径打开google支付" + "produceId=" + splits[1]);
						}
					}
					return true;
				} else {
					HY_Log.d("webView", "请求地址不拦截");
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HY_Log.i("realUrl:" + url);
				// Only the flag is changed here; the check itself runs on the next onResume.
				int indexOf = url.indexOf(HY_Constants.URL_GAMECENTER);
				if (indexOf != -1) {
					isUrlFinish = true;
				}
			}
		});
		HY_Log.d("url:" + payWebView.getUrl());

		backBtn.setOnClickListener(this);
	}

	public void goThirdPay(Context context) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=com.cedsdes.migecs.elgtsgs"));
			intent.setPackage(GOOGLE_PLAY);
			// First tries the Play Store app (package GOOGLE_PLAY) with a market URI, then any
			// handler of the https store page, and shows a toast when neither resolves.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				Intent intent2 = new Intent("android.intent.action.VIEW");
				intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.cedsdes.migecs.elgtsgs"));
				if (intent2.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent2);
				} else {
					Toast.makeText(context, "sorry,there isn't google and browser", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "sorry,there isn't google store", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored, so one tap opens one exit dialog.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == backBtn) {
			back();
		}

	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always goes through the exit dialog.
		back();
	}

	private final int RESULT_CODE = 10086;// google支付返回值

	private final String GOOGLE_PLAY = "com.android.vending";// google支付商城包名

	private GooglePlayPayManager googlePayManager;

	/** 打开google的支付 **/
	private void openGooglePay(String productId) {
		String publicKeys = mPayParams.getGooglePublicKey();
		HY_Log.d("webView", "打开google支付publicKey>>>" + publicKeys);
		HY_Log.d("webView", "打开google支付publicKey>>>" + publicKeys);

		// Kept in a field so onActivityResult can pass Google Play's answer to its helper; each
		// call replaces the previous manager.
		googlePayManager = new GooglePlayPayManager(mActivity);
		googlePayManager.doPay(publicKeys, productId);
	}

	private void checkResult() {
		HY_Log.d("第一次校验");
		String stringId = HY_Utils.getStringId(mActivity, "u9pay_check_pay_result");
		prd = HY_ProgressUtil.showByString(mActivity, stringId, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		try {
			// Waits one second on the calling thread before the first query; checkResult2 waits
			// two more seconds before the second.
			Thread.currentThread().sleep(1 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// startWork does nothing while an earlier query is still running, and then neither
		// callback fires for this call.
		result.startWork(mActivity, payOrder, new ZalleRen_HttpCallback() {

			@Override
			public void onSuccess(ZalleRen_User user, String data) {
				HY_ProgressUtil.dismiss(prd);
				// Success records a purchase event with the amount as text and the product id,
				// reports onPaySuccess and closes the screen; failure moves on to checkResult2.
				if (mPayParams != null) {
					AppsFlyerActionHelper.buyEvent(mActivity, mPayParams.getAmount() + "",
							mPayParams.getProductId());
				}
				mPayCallBack.onPaySuccess();
				HY_Log.d("第一次校验成功");
				finish();
			}

			@Override
			public void onFailed(String flag, String msg) {
				HY_Log.d("第一次校验失败");
				checkResult2();
			}
		});
	}

	/**
	 * Second and last try: success reports onPaySuccess, failure reports onPayFaile with code 1,
	 * and both close the dialog opened in checkResult and the screen.
	 */
	private void checkResult2() {
		HY_Log.d("第二次校验");
		try {
			Thread.currentThread().sleep(2 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		result.startWork(mActivity, payOrder, new ZalleRen_HttpCallback() {

			@Override
			public void onSuccess(ZalleRen_User user, String data) {
				HY_Log.d("第二次校验成功");
				HY_ProgressUtil.dismiss(prd);
				mPayCallBack.onPaySuccess();
				finish();
			}

			@Override
			public void onFailed(String flag, String msg) {
				HY_Log.d("第二次校验失败");
				HY_ProgressUtil.dismiss(prd);
				mPayCallBack.onPayFaile(1, "支付失败或取消");
				finish();
			}
		});
	}

	/**
	 * Quiet check run from onResume before the game-center page has loaded: no dialog, and a
	 * failure leaves the page open so the user can keep paying.
	 */
	private void checkResultNoBack() {
		result.startWork(mActivity, payOrder, new ZalleRen_HttpCallback() {

			@Override
			public void onSuccess(ZalleRen_User user, String data) {
				HY_Log.d("普通校验成功");
				if (mPayParams != null) {
					AppsFlyerActionHelper.buyEvent(mActivity, mPayParams.getAmount() + "",
							mPayParams.getProductId());
				}
				mPayCallBack.onPaySuccess();
				finish();
			}

			@Override
			public void onFailed(String flag, String msg) {
				isBackCenter = false;
				HY_Log.d("普通校验失败");
			}
		});
	}

	private void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String stringId = HY_Utils.getStringId(mActivity, "u9pay_exit_pay_hint");
		String confirm = HY_Utils.getStringId(mActivity, "u9pay_confirm_btn");
		String cannel = HY_Utils.getStringId(mActivity, "u9pay_cannel_btn");
		builder.setTitle(stringId);
		// The confirm label sits on the negative button and starts checkResult, which ends the
		// screen whatever the result; the cancel label only closes the dialog.
		builder.setNegativeButton(confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				checkResult();
			}
		});
		builder.setPositiveButton(cannel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HY_Log.d("继续支付");
			}
		});
		builder.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		HY_Log.d("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		HY_Log.d("onResume");
		// onResume also runs right after onCreate, so a check is sent as soon as the screen first
		// shows and again on each return from another app, such as the outside payment app.
		isBackCenter = true;
		if (isUrlFinish) {
			checkResult();
		} else {
			checkResultNoBack();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		HY_Log.d("onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google Play's answer goes to the pay manager's helper; request 10086 (the outside payment
		// app) is still checked from onResume.
		if (googlePayManager != null && googlePayManager.getmHelper() != null) {
			googlePayManager.getmHelper().handleActivityResult(requestCode, resultCode, data);
		}
		HY_Log.d("onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HY_Log.d("onConfigurationChanged");
	}

}
