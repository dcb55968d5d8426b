/*
 * Asks the server whether an order is paid by posting its order_id to HY_Constants.URL_CHECKPAY,
 * and passes the answer to the caller's ZalleRen_HttpCallback. The object is its own request
 * listener: ZalleRen_HttpUtils calls urlRequestStart, then urlRequestEnd or urlRequestException,
 * which set and clear isRunning.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

public class ZalleRen_GetPayResult implements UrlRequestCallBack {

	public boolean isRunning = false;
	private ZalleRen_HttpUtils mHttpUtils;
	private ProgressDialog mProgress;
	private Activity mActivity;
	private ZalleRen_HttpCallback httpCallback;
	private ZalleRen_User mUser;

	public ZalleRen_GetPayResult() {
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void startWork(Activity activity, String order_id, ZalleRen_HttpCallback callback) {
		// While a request is in flight the call is dropped without calling the new callback; the
		// stored callback and activity stay those of the running request.
		if (!isRunning) {
			httpCallback = callback;
			mActivity = activity;
			HY_UserInfoParser parser = new HY_UserInfoParser();
			Map<String, String> map = new HashMap<String, String>();
			map.put("order_id", order_id);
			HY_Log.d("check_pay" + HY_Constants.URL_CHECKPAY);
			mHttpUtils.doPost(activity, HY_Constants.URL_CHECKPAY, map, this, parser);
		}
	}

	// 开始网络请求
	public void urlRequestStart(CallBackResult obj) {
		isRunning = true;
	}

	// 网络请求完成
	public void urlRequestEnd(CallBackResult obj) {
		isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			if (obj != null && obj.obj != null) {
				ResponseResultVO result = (ResponseResultVO) obj.obj;
				HY_Log.d("result:" + result.toString());
				// Status 0 means paid and passes data to onSuccess; any other status goes to
				// onFailed as text, so 3 gives "3". mUser is never assigned in this class, so
				// onSuccess receives null, and a null result object calls neither callback.
				if (result.status != 0) {
					httpCallback.onFailed("" + result.status, result.message);
				} else {
					httpCallback.onSuccess(mUser, result.data);
				}
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			String string = HY_Utils.getStringId(mActivity, "zalleren_toast_net_error");
			httpCallback.onFailed("1", string);
		}

	}

	public void urlRequestException(CallBackResult obj) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + obj.url + "," + obj.param + "," + obj.backString);
		String string = HY_Utils.getStringId(mActivity, "zalleren_toast_net_error");
		HY_ToastUtils.show(mActivity, string);
		httpCallback.onFailed("1", string);
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}

	}

}
