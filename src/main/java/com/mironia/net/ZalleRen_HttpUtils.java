package com.mironia.net;

import android.content.Context;

import com.hy.gametools.utils.BaseJsonParse;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts to the SDK server as HttpUtils does: form data on a worker thread, the answer on the main
 * thread.
 */
public class ZalleRen_HttpUtils {

	public void doPost(Context context, String url, Map<String, String> params, final UrlRequestCallBack callBack,
			BaseJsonParse parser) {
		final CallBackResult result = new CallBackResult();
		callBack.urlRequestStart(result);
		HttpUtils.post(url, params, parser, result, new Runnable() {
			@Override
			public void run() {
				callBack.urlRequestEnd(result);
			}
		}, new Runnable() {
			@Override
			public void run() {
				callBack.urlRequestException(result);
			}
		});
	}

	/** The params every request carries: the game, its channel and this device. */
	public static Map<String, String> getHYHttpRequest(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app", HY_Constants.APPID);
		params.put("channel", HY_Constants.CHANNEL_CODE);
		params.put("sub_channel", HY_Constants.CHANNEL_ID);
		params.put("aid", HY_Constants.PLAN_ID);
		params.put("sdk_version", HY_Constants.HY_SDK_VERSION_CODE);
		params.put("device", HY_SimResolve.deviceId);
		params.put("imei", HY_SimResolve.imei);
		return params;
	}

	/** The common params with the account's name and (md5) password. */
	public static Map<String, String> getLoginInfoRequest(Context context, ZalleRen_AccountInfo accountInfo) {
		Map<String, String> params = getHYHttpRequest(context);
		params.put("username", accountInfo.getAccount());
		params.put("password", accountInfo.getPassword());
		return params;
	}
}
