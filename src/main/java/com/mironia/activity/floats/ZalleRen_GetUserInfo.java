/*
 * Sends a POST through ZalleRen_HttpUtils and serves as its UrlRequestCallBack. startWork builds
 * the request, and urlRequestStart together with urlRequestEnd or urlRequestException brackets it
 * through isRunning. The end handler parses the response into the shared user. Results reach
 * httpCallback as onSuccess, with the user and the raw data, or as onFailed, with a code and a
 * message.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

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

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches user, app and service info, copies it into the shared ZalleRen_SDK.mUser, and reports
 * through httpCallback.
 */
public class ZalleRen_GetUserInfo implements UrlRequestCallBack {
	/**
	 * While true, startWork sends nothing; it is set and cleared only by the request callbacks.
	 */
	public boolean isRunning = false;
	private ZalleRen_HttpCallback httpCallback;
	private String url;
	private ProgressDialog mProgress;
	private ZalleRen_HttpUtils mHttpUtils;
	private JSONObject serviceInfo;
	private JSONObject appInfo;
	private ZalleRen_User mUser;
	private JSONObject userInfo;
	public ZalleRen_GetUserInfo(){
		this.mHttpUtils = new ZalleRen_HttpUtils();
	}
	/**
	 * An empty url falls back to HY_Constants.URL_GETSERVER. guid and token are sent only when a
	 * user exists.
	 */
	public void startWork(Activity activity,String url,ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.url = HY_Constants.URL_GETSERVER;
			if(!TextUtils.isEmpty(url)){
				this.url = url;
			}
			this.httpCallback = httpCallback;
			// 构建data请求串
			Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(activity);
			if (ZalleRen_SDK.mUser != null) {
				params.put("guid", ZalleRen_SDK.mUser.getUserId());
				params.put("token", ZalleRen_SDK.mUser.getToken());
			}

			HY_UserInfoParser parser = new HY_UserInfoParser();
			mHttpUtils.doPost(activity, this.url, params, this, parser);
		}
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	/**
	 * If result.obj is null, nothing is reported to httpCallback.
	 */
	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:" + result.toString());
		isRunning = false;

		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}

		try {
			if (result != null && result.obj != null) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				int status = vo.status;
				// A non-zero status is passed on with the server's own status and message.
				if (0 != status) {
					httpCallback.onFailed("" + vo.status, vo.message);
				} else {
					// vo.data must be JSON object text; otherwise the outer catch reports code
					// "1".
					JSONObject mJsonObj = new JSONObject(vo.data);
					mUser = ZalleRen_SDK.mUser;
					try{
						userInfo = new JSONObject(mJsonObj.getString("user"));
						mUser.setMobile(userInfo.getString("mobile"));
						mUser.setUserName(userInfo.getString("username"));
						mUser.setCs_vip_level(userInfo.getString("cs_vip_level"));
						mUser.setEmail(userInfo.getString("email"));
					}catch(Exception e){
						// A failure here (a missing key, or no user logged in) is the request's one
						// outcome: onSuccess is not called afterwards.
						httpCallback.onFailed("" + vo.status, vo.message);
						HY_Log.e("用户信息获取失败:"+e.toString());
						return;
					}
					// Each app and service field is read in its own try, so one missing key keeps
					// the others. The later app reads reuse appInfo from this block, and find
					// nothing when this answer has no app.
					appInfo = null;
					try{
						appInfo = new JSONObject(mJsonObj.getString("app"));
						mUser.setBBSUrl(appInfo.getString("bbs_url"));
					}catch(Exception e){
						HY_Log.e("bbs_url信息获取失败:"+e.toString());
					}
					try{
						mUser.setBBSReferer(appInfo.getString("bbs_referer"));
					}catch(Exception e){
						HY_Log.e("bbs_referer信息获取失败:"+e.toString());
					}
					try{
						mUser.setQuiteImgUrl(appInfo.getString("bbs_pic_url"));
					}catch(Exception e){
						HY_Log.e("bbs_pic_url信息获取失败:"+e.toString());
					}
					// Unlike the app reads, the notice URL is read in the same try that parses
					// service.
					try{
						serviceInfo = new JSONObject(mJsonObj.getString("service"));
						mUser.setNoticeUrl(serviceInfo.getString("notice_url"));
					}catch(Exception e){
						HY_Log.e("bbs_pic_url信息获取失败:"+e.toString());
					}
					// Hands over the shared user object itself, along with the unparsed data
					// string.
					httpCallback.onSuccess(mUser, vo.data);
				}

				HY_Log.d("result:" + result.obj.toString());
			}
		} catch (Exception e) {
			// Any other exception, such as malformed JSON or an obj of another type, is reported
			// as code "1".
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("1", "网络异常");
		}

	}

	/**
	 * Transport failure: clears isRunning so startWork can send again, and reports code "1".
	 */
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
