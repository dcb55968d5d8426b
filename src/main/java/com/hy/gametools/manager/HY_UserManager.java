/*
 * Declares the user operations a channel implementation provides: listener registration, login,
 * payment, exit, logout, role reporting, and QQ group, friend, VIP and sharing requests that
 * report back through HY_HttpCallback. Every method is void, so results arrive only through the
 * callback objects passed in.
 */
package com.hy.gametools.manager;

import android.app.Activity;

import com.hy.gametools.other.HY_HttpCallback;
import com.mironia.manager.ZalleRen_Callback;

/**
 * <code>HY_UserManager</code>A用户管理接口
 */
public interface HY_UserManager {
	void setUserListener(Activity context, HY_UserListener userListener);

	/**
	 * Description:登陆接口
	 * @param activity
	 * @param loginCallBack
	 */
	void doLogin(Activity activity, HY_LoginCallBack loginCallBack);

	/**
	 * Description:充值接口
	 * @param activity
	 * @param payParams
	 * @param payCallBack
	 */
	void doPay(Activity activity, HY_PayParams payParams, HY_PayCallBack payCallBack);

	/**
	 * Description:退出接口
	 * @param activity
	 * @param exitCallback
	 */
	void doExit(Activity activity, HY_ExitCallback exitCallback);

	/**
	 * Takes the game's role info with no callback, so the interface gives no completion signal for
	 * it.
	 */
	void setRoleData(Activity activity, HY_GameRoleInfo roleInfo);

	/**
	 * Reports through ZalleRen_Callback from com.mironia.manager, unlike doExit's HY_ExitCallback.
	 */
	void doChannelExit(Activity activity, ZalleRen_Callback callback);

	/**
	 * The logout argument is an untyped Object, so its meaning rests on each implementation.
	 */
	void doLogout(Activity activity, Object obj);

	void qqCheckBindGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback);

	void qqGameBindGroup(Activity activity, String appid, String openid, String groupid, String zoneid, String gamelogo,
						 HY_HttpCallback callback);

	void qqGameJoinGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback);

	void qqGameMakeFriend(Activity activity, String appid, String openid, String friend, HY_HttpCallback callback);

	void qqUnBindGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback);

	void qqVip(Activity activity, String openid, HY_HttpCallback callback);

	void qqShareImg(Activity activity, HY_HttpCallback callback);

	void qqShareTextImg(Activity activity, String img, HY_HttpCallback callback);

	void qqShareToQzone(Activity activity, String img, HY_HttpCallback callback);
}
