/*
 * Posts a login request and, on a zero status, turns the JSON data into a ZalleRen_User. That user
 * is published as ZalleRen_SDK.mUser and passed to the caller's ZalleRen_HttpCallback. The HTTP
 * helper drives urlRequestStart, urlRequestEnd and urlRequestException, and each failure path
 * except a non-zero status reports code "1" with the zalleren_toast_net_error resource lookup.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @describe:登入Http
 */
public class ZalleRen_LoginHttp implements UrlRequestCallBack{
	/**
	 * Set only in urlRequestStart, so a second startWork is refused only after the helper reports
	 * the start.
	 */
	public boolean isRunning = false;
	private Activity mActivity;
	private ProgressDialog mProgress;
	private ZalleRen_HttpCallback httpCallback;
	// http请求
	private ZalleRen_HttpUtils mHttpUtils;
	// 用户信息
	private ZalleRen_User mUser;

	public ZalleRen_LoginHttp() {
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void startWork(Activity activity, String url,
			ZalleRen_AccountInfo accountInfo, Map<String, String> map,
			ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback = httpCallback;
			mActivity = activity;
			HY_UserInfoParser parser = new HY_UserInfoParser();
			
			// A caller-supplied map is posted as is and accountInfo is ignored; only a null map is
			// built from accountInfo.
			if(map ==null){
				map = ZalleRen_HttpUtils.getLoginInfoRequest(mActivity, accountInfo);
			}
			mHttpUtils.doPost(activity, url, map, this, parser);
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
		// Any progress dialog is dismissed before the result is examined, whatever the outcome.
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			if (result != null && result.obj != null) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// A non-zero status is passed through with the server message, e.g. status 5 gives
				// onFailed("5", message).
				if (vo.status != 0) {
					httpCallback.onFailed(vo.status + "", vo.message);
				} else {
					// guid, username, uid, token and mobile are required. getString throws when
					// any of them is missing, and the outer catch turns that into code "1" before
					// ZalleRen_SDK.mUser is assigned.
					JSONObject json = new JSONObject(vo.data);
					mUser = new ZalleRen_User();
					mUser.setUserId(json.getString("guid"));
					mUser.setUserName(json.getString("username"));
					mUser.setUid(json.getString("uid"));
					mUser.setToken(json.getString("token"));
					mUser.setMobile(json.getString("mobile"));
					HY_Log.d("token:" + mUser.getToken());
					// 为了在账号限制的时候拿到账号的限制情况 填充到 SDK
					ZalleRen_SDK.mUser = mUser;
					// This flag is optional: if it is missing, the earlier
					// HY_Constants.OPEN_REAL_NAME_AUTH value stays and the login still succeeds.
					try {
						// 是否打开实名认证框
						HY_Constants.OPEN_REAL_NAME_AUTH=json.getString("open_real_name_auth");
						HY_Log.i("OPEN_REAL_NAME_AUTH:" + HY_Constants.OPEN_REAL_NAME_AUTH);
					} catch (Exception e) {
						HY_Log.e("open_real_name_auth_error:" + e.toString());
						e.printStackTrace();
					}
					// The raw data string is passed along with the built user.
					httpCallback.onSuccess(mUser, vo.data);
				}
				HY_Log.d("result:" + result.obj.toString());
			} else {
				httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
				+ result.backString);
		httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
	}
}
