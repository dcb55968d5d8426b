/*
 * Checks with the server that the current user may pay before a payment goes ahead. play shows a
 * progress dialog unless the channel code is "100", fills the request map from static user, role
 * and SDK state, and posts it to the check-user URL. The response callbacks dismiss the dialog and
 * tell the CheckAfter: success when the JSON status is 0, otherwise failure with the server
 * message, the raw response or the exception.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

public class HY_GameCheckUser {

	private HttpUtils mHttpUtils;
	private Activity mActivity;
	/**
	 * Set only by showProgress, so it stays null on channel "100"; the callbacks still pass it to
	 * dismiss.
	 */
	private ProgressDialog prd;
	protected static final String TAG = "HY";


	public HY_GameCheckUser(Activity mActivity) {
		this.mActivity = mActivity;
		mHttpUtils = new HttpUtils();
	}

	private void showProgress() {
		if (!"100".equals(HY_Constants.CHANNEL_CODE)) {
			String getPayInfo = HY_Utils.getStringId(mActivity, "u9pay_get_pay_info");
			// The cancel listener is empty, so cancelling the dialog does not stop the request or
			// its callbacks.
			prd = HY_ProgressUtil.showByString(mActivity, getPayInfo, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

		}
	}

	public void play(HY_PayParams payParams, final HY_PayCallBack payCallBack, final CheckAfter<String> doAfter) {
		showProgress();
		// 获取提交参数，并赋值
		Map<String, String> map = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		// A failure while filling the map is only logged, and the request is still posted with
		// whatever fields were already set.
		try {
			map.put("total_fee", payParams.getAmount() + "");
			map.put("u9uid", HY_UserInfoVo.userId);
			map.put("role_id", HY_GameRoleInfo.roleId);
			HY_Log.d("role_id:" + HY_GameRoleInfo.roleId);
			if (ZalleRen_SDK.mUser != null) {
				map.put("guid", ZalleRen_SDK.mUser.getUserId());
				map.put("token", ZalleRen_SDK.mUser.getToken());
			}
		} catch (Exception e) {
			HY_Log.e(TAG, "检查请求异常:" + e.toString());
		}

		// 提交请求，得到返回值
		mHttpUtils.doPost(mActivity, Constants.URL_CHECK_USER, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
				HY_Log.d(TAG, "HY_GameCheckUser-->urlRequestStart");
			}

			@Override
			public void urlRequestException(CallBackResult callBackResult) {
				HY_Log.d(TAG, "HY_GameCheckUser-->urlRequestException");
				HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
				HY_ProgressUtil.dismiss(prd);
				// Network failures report the raw backString with no exception object.
				doAfter.afterFailed(callBackResult.backString, null);
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_ProgressUtil.dismiss(prd);
				try {
					// status 0: the server knows the user, who may pay
					JSONObject answer = new JSONObject(result.obj.toString());
					// A missing or non-numeric status throws into the catch below, which reports
					// the raw backString; e.g. {"status":1,"message":"x"} gives afterFailed("x",
					// null).
					if (answer.getInt("status") == 0) {
						doAfter.afterSuccess(result.backString);
					} else {
						doAfter.afterFailed(answer.optString("message"), null);
					}
				} catch (Exception e) {
					doAfter.afterFailed(result.backString, e);
				}
			}
		}, null);

	}

}
