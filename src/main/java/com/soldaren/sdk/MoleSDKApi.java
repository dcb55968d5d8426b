/*
 * Defines what an SDK implementation must provide to the game. BaseActivity calls the ten
 * lifecycle hooks after the matching super call, always passing its own Activity. The game itself
 * makes the remaining calls: exit, login, logout, account switch, payment, game data, local pushes
 * and the tool bar. Only GetChannel and GetVersion return a value; the rest return nothing.
 */
package com.soldaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game (Unity) calls on its SDK: the Activity's lifecycle, forwarded by BaseActivity, and
 * the game's own calls. Results go back to Unity as events (MoleUtil.SendUnityEvent).
 */
public abstract class MoleSDKApi {
	/**
	 * extraData may be null, because BaseActivity passes the launching Intent's extras unchanged.
	 */
	public abstract void onCreate(Activity activity, Bundle extraData);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

	public abstract void onStart(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void ExitGame();

	public abstract String GetChannel();

	public abstract String GetVersion();

	public abstract void InitSDK();

	public abstract void Login();

	public abstract void Logout();

	public abstract void PayItem(String itemInfo);

	public abstract void SubmitGameData(String gameData);

	public abstract void SwitchAccount();

	public abstract void AddLocalPush(Context context, String localPushInfo);

	public abstract void RemoveLocalPush(Context context, String action);

	public abstract void RemoveAllLocalPush(Context context);

	public abstract void ShowToolBar(boolean bShow);
}
