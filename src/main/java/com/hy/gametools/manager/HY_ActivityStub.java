/*
 * HY_StatSDK relays each of these calls to the channel, and HY_UserManagerBase makes a channel
 * implement them, mostly as abstract methods. HY_GameProxy drives its own HY_StateActivityStub
 * through the same calls. applicationInit also carries whether the game runs in landscape.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game Activity's lifecycle, as the channel SDK receives it.
 */
public interface HY_ActivityStub {
	void applicationInit(Activity activity, boolean isLandscape);

	boolean isChannelQuitUI();

	void onCreate(Activity context);

	void onStop(Activity context);

	void onResume(Activity context);

	void onPause(Activity context);

	void onRestart(Activity context);

	void onDestroy(Activity context);

	void applicationDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void initApplication(Application application);
}
