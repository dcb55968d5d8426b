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
	public abstract void onCreate(Activity paramActivity, Bundle extraData);

	public abstract void onNewIntent(Activity paramActivity, Intent paramIntent);

	public abstract void onConfigurationChanged(Activity paramActivity, Configuration paramConfiguration);

	public abstract void onStart(Activity paramActivity);

	public abstract void onPause(Activity paramActivity);

	public abstract void onResume(Activity paramActivity);

	public abstract void onStop(Activity paramActivity);

	public abstract void onDestroy(Activity paramActivity);

	public abstract void onRestart(Activity paramActivity);

	public abstract void onActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent data);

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
