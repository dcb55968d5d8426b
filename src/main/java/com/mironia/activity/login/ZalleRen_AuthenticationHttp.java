/*
 * Sends a login request and turns the reply into a ZalleRen_User. startWork uses the caller's
 * params if given, otherwise builds them from the account info, then posts through
 * ZalleRen_HttpUtils with this object as the listener. The listener methods set isRunning and
 * report exactly one result to the stored ZalleRen_HttpCallback. On success the user is also
 * published in ZalleRen_SDK.mUser.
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
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能:进行Http请求账号验证的类
 *
 */
public class ZalleRen_AuthenticationHttp implements UrlRequestCallBack {

	private ZalleRen_HttpUtils mHttpUtils;
	private ZalleRen_User mUser;
	private ZalleRen_HttpCallback httpCallback;
	/**
	 * Guards startWork against overlapping requests; it is set to true only in urlRequestStart and
	 * cleared when the request ends or fails.
	 */
	public boolean isRunning = false;
	private Activity mActivity;
	private ProgressDialog mProgress;


	public ZalleRen_AuthenticationHttp() {
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	/**
	 * 进行请求游戏服务器登录接口的方法
	 * 
	 * @param act
	 * @param url
	 *            登录地址
	 * @param loginInfo
	 *            登录信息,param为空时用来生成请求参数
	 * @param param
	 *            封装好的请求参数
	 * @param callback
	 *            返回结果的回调callback
	 */
	public void startWork(Activity act, String url,
			ZalleRen_AccountInfo loginInfo, Map<String,String> param, ZalleRen_HttpCallback callback) {
		// A call made while a request is running is dropped silently, and the earlier callback
		// still gets the result.
		if (!isRunning) {
			httpCallback = callback;
			mActivity = act;
			HY_UserInfoParser userParser = new HY_UserInfoParser();

			Map<String, String> params = param;
			// With no prepared params, the request is built from loginInfo.
			if (params == null) {
				params = ZalleRen_HttpUtils.getLoginInfoRequest(mActivity, loginInfo);
			}
			mHttpUtils.doPost(act, url, params, this, userParser);
		}
	}

	public void urlRequestStart(CallBackResult result) { // 请求之前的操作进程
		isRunning = true;

	}

	@Override
	public void urlRequestException(CallBackResult result) { // 请求过程中出现异常的操作
		// Reports failure with code "1" and the network-error string resource id.
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
		// 请求url出错时返回的字段
		httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
	}

	@Override
	public void urlRequestEnd(CallBackResult result) { // 请求结束了的操作
		HY_Log.d("result:" + result.toString());
		isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		try {
			if (result != null && result.obj != null) {
				
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// Any non-zero status is passed on as its decimal text, e.g. status 2 becomes
				// onFailed("2", vo.message).
				if (vo.status != 0) {
					httpCallback.onFailed(vo.status + "", vo.message);// 回调失败的信息

				} else {

					// vo.data must be a JSON object containing guid, username, uid, token and
					// mobile; getString throws if any key is missing, and the catch below turns
					// that into onFailed("1", ...).
					JSONObject json = new JSONObject(vo.data);
					mUser = new ZalleRen_User();

					mUser.setUserId(json.getString("guid"));

					mUser.setUserName(json.getString("username"));

					mUser.setUid(json.getString("uid"));

					mUser.setToken(json.getString("token"));

					mUser.setMobile(json.getString("mobile"));
					HY_Log.d("token:***");
					// Set before onSuccess so the callback and later screens can read the
					// logged-in user from ZalleRen_SDK.mUser.
					ZalleRen_SDK.mUser = mUser;
					
					//返回登录接口后给合作方自己的数据,用户信息使用mUser,回调参数data为返回api的数据。
					httpCallback.onSuccess(mUser, vo.data);// 回调成功的信息

				}
				HY_Log.d("result:" + result.obj.toString());
			} else {
				// 没有解析结果时同样回调失败
				httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
			}
		} catch (Exception ex) {
			HY_Log.e("网络异常，请稍后再试" + ex.toString());
			httpCallback.onFailed("1", HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
		}
	}
}
