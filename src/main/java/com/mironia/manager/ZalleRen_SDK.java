/*
 * Implements the SDK entry points by storing the caller's activity and callbacks in public static
 * fields and then starting the screen that does the work. These statics hold the state between
 * calls, and each call overwrites what an earlier one stored. Login, logout and exit open the
 * login activity with a "type" extra, while both payment calls store the pay parameters and open
 * the game center.
 */
package com.mironia.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_SimResolve;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.mironia.activity.login.ZalleRen_GameCenter;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.activity.login.ZalleRen_Login_Init;
import com.mironia.utils.HY_Constants;

public class ZalleRen_SDK implements ZalleRen_Manager {
	public static Activity mActivity;
	public static ZalleRen_User mUser;
	public static ZalleRen_AccountInfo mAccountInfo;
	public static ZalleRen_Callback initCallback;
	public static ZalleRen_LoginCallBack loginCallback;
	public static ZalleRen_ExitCallback exitCallback;
	public static ZalleRen_PlayCallBack payCallback;
	public static boolean mIsLandscape = true;
	public static ZalleRen_PayParams mPayParams;
	public static HY_PayParams mHyPayParams;
	public static HY_UserInfoVo mChannelUserInfo;

	@Override
	public void init(Activity activity, final Boolean isLandscape,final ZalleRen_Callback initCallback) {
		HY_Log.d("ZalleRen_SDK初始化");
		mActivity = activity;
		ZalleRen_SDK.initCallback = initCallback;
		// Unboxing the Boolean here throws NullPointerException if isLandscape is null.
		ZalleRen_SDK.mIsLandscape = isLandscape;
		ZalleRen_Login_Init hy_init = new ZalleRen_Login_Init(activity);
		hy_init.Init_Web();
	}

	@Override
	public void login(Activity activity, ZalleRen_LoginCallBack loginCallback) {
		// 保存当前activity,及登陆回调方法
		mActivity = activity;
		ZalleRen_SDK.loginCallback = loginCallback;
		// An APPID or CHANNEL_CODE still equal to "0" is treated as an unfinished init, so login
		// reruns the web init instead of opening the login screen.
		if ("0".equals(HY_Constants.APPID) || "0".equals(HY_Constants.CHANNEL_CODE)) {
			// 判断是否进行初始化
			HY_Log.d("HY", "登录:初始化失败,重新进行初始化");
			ZalleRen_Login_Init hy_init = new ZalleRen_Login_Init(activity);

			hy_init.Init_Web();
		} else {

			Intent intent = new Intent(activity, ZalleRen_Login_Activity.class);
			// Both branches put type 0, so whether a SIM phone number is present does not change
			// the mode that opens.
			if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 0);
			}
			activity.startActivity(intent);
		}
	}

	@Override
	public void logout(Activity activity) {
		mActivity = activity;
		Intent intent = new Intent(activity, ZalleRen_Login_Activity.class);
		// Login, logout and exit open the same activity and differ only in the "type" extra: 0, 5
		// and 13.
		intent.putExtra("type", 5);
		activity.startActivity(intent);
	}

	@Override
	public void play(Activity activity, ZalleRen_PayParams mPayParams, ZalleRen_PlayCallBack payCallback) {
		mActivity = activity;
		ZalleRen_SDK.mPayParams = mPayParams;
		ZalleRen_SDK.payCallback = payCallback;

		Intent intent = new Intent(activity, ZalleRen_GameCenter.class);
		activity.startActivity(intent);
	}

	@Override
	public void exit(Activity activity,ZalleRen_ExitCallback exitCallback) {
		mActivity = activity;
		ZalleRen_SDK.exitCallback = exitCallback;
		Intent intent = new Intent(activity, ZalleRen_Login_Activity.class);
		intent.putExtra("type", 13);
		activity.startActivity(intent);
	}

	@Override
	public void playWeb(Activity activity, ZalleRen_PayParams mPayParams,ZalleRen_PlayCallBack payCallback) {
		mActivity = activity;
		ZalleRen_SDK.mPayParams = mPayParams;
		ZalleRen_SDK.payCallback = payCallback;

		// Same steps as play: it stores the same fields and opens the same game center screen.
		Intent intent = new Intent(activity, ZalleRen_GameCenter.class);
		activity.startActivity(intent);
	}
 
}
