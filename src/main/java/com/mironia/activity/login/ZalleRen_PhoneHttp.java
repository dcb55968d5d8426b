/*
 * Posts a phone login or registration form and turns the parsed reply into a ZalleRen_User.
 * startWork() stores the result callback and hands the request to ZalleRen_HttpUtils with this
 * object as listener, so the three UrlRequestCallBack methods receive its progress. isRunning is
 * raised by urlRequestStart() and lowered by either end path, and startWork() does nothing while
 * it is raised. A fully parsed reply also replaces ZalleRen_SDK.mUser.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号登录、注册请求
 */
public class ZalleRen_PhoneHttp implements UrlRequestCallBack {
	public boolean isRunning;
	private ProgressDialog mProgress;
	private ZalleRen_HttpUtils mHttpUtils;
	private ZalleRen_HttpCallback httpCallback;
	private ZalleRen_User mUser;

	public ZalleRen_PhoneHttp() {
		isRunning = false;
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void startWork(Activity context, String url,
			Map<String, String> param, ZalleRen_LoginCallBack callback,
			ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback = httpCallback;
			HY_UserInfoParser urlParser = new HY_UserInfoParser();
			mHttpUtils.doPost(context, url, param, this, urlParser);
		}
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:" + result.toString());
		isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			if (result == null || result.obj == null) {
				httpCallback.onFailed("1", "网络异常");
				return;
			}
			ResponseResultVO vo = (ResponseResultVO) result.obj;
			// A non-zero status is a server-side failure, and its number becomes the failure code
			// as text; e.g. status 1003 gives code "1003".
			if (vo.status != 0) {
				httpCallback
						.onFailed("" + vo.status, vo.message);
			} else {
				JSONObject dataObject = new JSONObject(vo.data);
				// Reads token, guid, username, uid and mobile in that order. A missing key stops
				// the copying at that point, and the partly filled user, without the global
				// update, is still passed to onSuccess.
				try {
					mUser = new ZalleRen_User();
					String token = dataObject.getString("token");
					String guid = dataObject.getString("guid");
					String user_name = dataObject.getString("username");
					String uid = dataObject.getString("uid");
					mUser.setUserId(guid);
					mUser.setUserName(user_name);
					mUser.setToken(token);
					mUser.setUid(uid);
					mUser.setMobile(dataObject.getString("mobile"));
					ZalleRen_SDK.mUser = mUser;
				} catch (Exception e) {

				}
				httpCallback.onSuccess(mUser, vo.data);
			}
			HY_Log.d("result:" + result.obj.toString());

		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("1", "网络异常:" + e.toString());
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
				+ result.backString);
		httpCallback.onFailed("1", "网络异常");
	}

}
