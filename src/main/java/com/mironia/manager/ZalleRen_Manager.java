/*
 * Declares the SDK's entry points for the game; each call takes the current activity, and most
 * also take a callback through which the result is reported back.
 */
package com.mironia.manager;

import android.app.Activity;

public interface ZalleRen_Manager {
	public void init(Activity activity, Boolean isLandscape,ZalleRen_Callback initCallback);

	public void login(Activity activity,ZalleRen_LoginCallBack loginCallback);

	public void logout(Activity activity);

	/**
	 * 充值
	 */
	public void play(Activity activity, ZalleRen_PayParams mPayParams, ZalleRen_PlayCallBack payCallback);

	public void playWeb(Activity activity, ZalleRen_PayParams mPayParams, ZalleRen_PlayCallBack payCallback);

	/**
	 * 退出游戏
	 */
	public void exit(Activity activity, ZalleRen_ExitCallback exitCallback);
}
