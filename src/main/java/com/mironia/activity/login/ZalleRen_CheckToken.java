/*
 * Asks the server whether the current user's token is still valid and reports the answer through a
 * CheckAfter callback. startWork posts the token and guid to URL_CHECK_TOKEN. The response handler
 * reads result.obj's text as JSON and checks its status field. Status "0" means success; any other
 * status, a request exception or any parsing error goes to afterFailed with the raw backString.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.HY_Log;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;

import java.util.Map;

import org.json.JSONObject;

public class ZalleRen_CheckToken {

	private ZalleRen_HttpUtils mHttpUtils;
	private Activity mActivity;
	protected static final String TAG = "HY";
 
	public ZalleRen_CheckToken(Activity activity) {
		mActivity = activity;
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	/**
	 * 请求接口获取二次验证token是否失效. 
	 * @param user   当前登录用户
	 * @param doAfter   请求结果的回调
	 */

	public void startWork(ZalleRen_User user,final CheckAfter<String> doAfter) {
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		params.put("token", user.getToken());
		params.put("guid", user.getUserId());
		HY_Log.d(TAG,"验证登录参数:"+params.keySet());
		// The logged address masks the token and shows only the guid.
		HY_Log.d(TAG,"登录验证地址: "+HY_Constants.URL_CHECK_TOKEN +"?" +"token=***"+"&guid="+user.getUserId());
		mHttpUtils.doPost(mActivity, HY_Constants.URL_CHECK_TOKEN, params,
				new UrlRequestCallBack() {

					@Override
					public void urlRequestStart(CallBackResult result) {
						HY_Log.d(TAG,"ZalleRen_CheckToken-->urlRequestStart");
					}

					@Override
					public void urlRequestException(CallBackResult result) {
						HY_Log.d(TAG,"ZalleRen_CheckToken-->urlRequestException");
						doAfter.afterFailed(result.backString,null);

					}

					@Override
					public void urlRequestEnd(CallBackResult result) {
						HY_Log.d(TAG,"ZalleRen_CheckToken-->result.obj:"+result.obj);
						try {
							// No parser is passed to doPost here; the body is taken from
							// result.obj's string form, and a null obj, bad JSON or a missing
							// status throws into the catch, which passes the exception on.
							JSONObject obj = new JSONObject(result.obj.toString());
							String status = obj.getString("status");
							
							// status is compared as a string, so only the exact text "0" counts as
							// valid.
							if(status.equals("0")){
								doAfter.afterSuccess(result.backString);
								HY_Log.d(TAG,"afterSuccess："+result.backString);
							}else{
								doAfter.afterFailed(result.backString,null);
								HY_Log.d(TAG,"afterFailed："+result.backString+",resCode:"+status);
							}
						}catch (Exception e){
							doAfter.afterFailed(result.backString,e);
							HY_Log.d(TAG,"ZalleRen_CheckToken-->Exception-->afterFailed："+result.backString);
						}
					}
				}, null);
	}

}
