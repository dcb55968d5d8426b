/*
 * Posts one report per start call to URL_UPDATE_LOG, carrying the common request params plus step,
 * message and time. It logs the parsed answer or the failed URL, and nothing is returned or
 * retried.
 */
package com.mironia.utils;

import android.app.Activity;

import com.mironia.net.CallBackResult;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.net.ZalleRen_HttpUtils;

import java.util.Map;

/** Reports each step of the SDK's start to the server; the answer is only logged. */
public class HY_UpdateLog {
	private Activity mActivity;
	private ZalleRen_HttpUtils mHttpUtils = new ZalleRen_HttpUtils();

	public HY_UpdateLog(Activity activity) {
		mActivity = activity;
	}

	/** time: ms since the step before. */
	public void start(String step, String message, String time) {
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		params.put("step", step);
		params.put("message", message);
		// Sent as the given text, e.g. "350" for 350 ms.
		params.put("time", time);
		mHttpUtils.doPost(mActivity, HY_Constants.URL_UPDATE_LOG, params, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				// obj is the parsed ResponseResultVO, so its toString logs status and message, not
				// data.
				HY_Log.d("update log " + result.obj);
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_Log.e("update log failed:" + result.url);
			}
		}, new HY_UserInfoParser());
	}
}
