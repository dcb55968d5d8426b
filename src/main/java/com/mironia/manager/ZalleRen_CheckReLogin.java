/*
 * Asks the server whether a user's session is still valid and reports the answer through a
 * ZalleRen_CheckAfter callback. checkLogin starts from the shared request parameters for the
 * activity, adds the user's id as "guid" and the token, and posts them to the login-check URL. A
 * transport exception sends the raw back string to afterFailed. A JSON reply with status 0 calls
 * afterSuccess, and any other status calls afterFailed.
 */
package com.mironia.manager;

import android.app.Activity;

import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

public class ZalleRen_CheckReLogin {

	private ZalleRen_HttpUtils mHttpUtils;
	private Activity mActivity;
	protected static final String TAG = "HY"; // 调试TAG

	public ZalleRen_CheckReLogin(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	public void checkLogin(ZalleRen_User user, final ZalleRen_CheckAfter<String> doAfter) {
		Map<String, String> requestParams = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		requestParams.put("guid", user.getUserId());
		requestParams.put("token", user.getToken());
		// Only the parameter names are logged, not their values.
		HY_Log.d(TAG, "验证登录参数:" + requestParams.keySet());
		mHttpUtils.doPost(mActivity, HY_Constants.URL_LOGIN_CHECKLOGIN, requestParams, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {
				HY_Log.d(TAG, "HY_CheckReLogin-->urlRequestStart");
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_Log.d(TAG, "HY_CheckReLogin-->urlRequestException");
				doAfter.afterFailed(result.backString, null);
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_Log.d(TAG, "HY_CheckReLogin-->result.obj:" + result.obj);
				try {
					// A null result.obj, a body that is not JSON, or a body without an integer
					// "status" is caught below and passed to afterFailed along with the exception.
					JSONObject jsonData = new JSONObject(result.obj.toString());
					// status 校验返回状态 0为成功 其余为失败
					if (jsonData.getInt("status") != 0) {
						// Both outcomes pass the value that HY_Utils.getStringId returns for a
						// named string resource, not any text from the server.
						doAfter.afterFailed(HY_Utils.getStringId(mActivity, "zalleren_toast_check_fail"), null);
					} else {
						doAfter.afterSuccess(HY_Utils.getStringId(mActivity, "zalleren_toast_check_success"));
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
