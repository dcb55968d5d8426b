/*
 * Requests product data for the logged-in user and passes the raw response body back through a
 * ZalleRen_HttpCallback. startWork() builds the common request parameters, adds the current user's
 * guid and token, and posts them with this object as the listener. isRunning blocks a new start
 * between urlRequestStart() and the end or exception callback. All failures except a non-zero
 * server status use the class name as their code.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.util.Map;

public class ZalleRen_ProductInfoHttp implements UrlRequestCallBack {

	public boolean isRunning;
	private ZalleRen_HttpUtils mHttpUtils;
	private ZalleRen_HttpCallback httpCallback;

	public ZalleRen_ProductInfoHttp() {
		isRunning = false;
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void startWork(Activity context, String url,
			ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback = httpCallback;
			HY_UserInfoParser urlParser = new HY_UserInfoParser();
			Map<String, String> param = ZalleRen_HttpUtils.getHYHttpRequest(context);
			// ZalleRen_SDK.mUser must already hold a logged-in user here, or building the
			// parameters throws before the request is sent.
			param.put("guid", ZalleRen_SDK.mUser.getUserId());
			param.put("token", ZalleRen_SDK.mUser.getToken());
			mHttpUtils.doPost(context, url, param, this, urlParser);
		}
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		isRunning = false;
		try {
			if (result == null || result.obj == null) {
				httpCallback.onFailed("ZalleRen_ProductInfoHttp", "网络请求异常");
				return;
			}
			ResponseResultVO vo = (ResponseResultVO) result.obj;
			if (vo.status != 0) {
				httpCallback
						.onFailed("" + vo.status, vo.message);
			} else {
				HY_Log.d("product_result:" + result.backString);
				// No user object is built; the caller gets the full response text, not only its
				// data part.
				httpCallback.onSuccess(null, result.backString);
			}
			HY_Log.d("result:" + result.obj.toString());

		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("ZalleRen_ProductInfoHttp", "网络请求异常");
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
				+ result.backString);
		httpCallback.onFailed("ZalleRen_ProductInfoHttp", "网络请求异常");
	}

}
