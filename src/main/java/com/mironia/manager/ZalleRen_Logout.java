/*
 * Sends a logout request for a user and reports the outcome through a ZalleRen_CheckAfter
 * callback. doLogout adds the user id as "uid", the token as "usecret" and the session id to the
 * shared request parameters, then posts them to the logout URL. A transport exception or an
 * unreadable reply hands the back string to afterFailed. A JSON status of 0 calls afterSuccess
 * with a fixed message, and any other status calls afterFailed with no detail.
 */
package com.mironia.manager;

import android.app.Activity;

import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import java.util.Map;

import org.json.JSONObject;

public class ZalleRen_Logout {
	private ZalleRen_HttpUtils mHttpUtils;
	private Activity mActivity;
	protected static final String TAG = "HY"; // 调试TAG

	public ZalleRen_Logout(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void doLogout(ZalleRen_User user, final ZalleRen_CheckAfter<String> doAfter) {
		Map<String, String> requestParams = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		requestParams.put("uid", user.getUserId());
		requestParams.put("usecret", user.getToken());
		requestParams.put("session_id", user.getSessionId());
		HY_Log.d(TAG, "注销:" + requestParams.keySet());
		mHttpUtils.doPost(mActivity, HY_Constants.URL_LOGOUT, requestParams, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {
				HY_Log.d(TAG, "HY_Logout-->urlRequestStart");
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_Log.d(TAG, "HY_Logout-->urlRequestException");
				doAfter.afterFailed(result.backString, null);
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_Log.d(TAG, "HY_Logout-->result.obj:" + result.obj);
				try {
					// A null result.obj throws here inside the try and is handled by the catch in
					// the same way as malformed JSON.
					JSONObject jsonData = new JSONObject(result.obj.toString());
					// status 校验返回状态 0为成功 其余为失败
					if (jsonData.getInt("status") != 0) {
						doAfter.afterFailed("", null);
					} else {
						doAfter.afterSuccess("Logout ");
					}
				} catch (Exception e) {
					doAfter.afterFailed(result.backString, e);
					HY_Log.d(TAG, "Exception-->afterFailed：" + result.backString);
				}
			}
		}, null);
	}

	public static String getCheckUrl() {
		return "";
	}
}
