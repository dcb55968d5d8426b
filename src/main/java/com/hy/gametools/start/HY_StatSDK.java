/*
 * Relays every HY_ActivityStub call unchanged to the channel object that
 * googlePlay_MethodManager.getInstance() returns, looking it up again on each call. It holds no
 * state beyond its lazily made instance and adds no checks. The channel therefore sees the calls
 * exactly in the order the game makes them.
 */
package com.hy.gametools.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.hy.gametools.manager.HY_ActivityStub;
import com.zalleren.googlePlay_MethodManager;

/**
 * Hands each lifecycle call on to the channel.
 */
public class HY_StatSDK implements HY_ActivityStub {
	private static HY_StatSDK instance;

	/**
	 * Made on the first call; each later call returns that same relay.
	 */
	public static HY_StatSDK getInstance() {
		if (instance == null) {
			instance = new HY_StatSDK();
		}
		return instance;
	}

	/**
	 * Typed as HY_ActivityStub, so only the lifecycle side of the channel can be reached from
	 * here.
	 */
	private HY_ActivityStub channel() {
		return googlePlay_MethodManager.getInstance();
	}

	@Override
	public void applicationInit(Activity activity, boolean isLandscape) {
		channel().applicationInit(activity, isLandscape);
	}

	@Override
	public boolean isChannelQuitUI() {
		return channel().isChannelQuitUI();
	}

	@Override
	public void onCreate(Activity context) {
		channel().onCreate(context);
	}

	@Override
	public void onStop(Activity context) {
		channel().onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		channel().onResume(context);
	}

	@Override
	public void onPause(Activity context) {
		channel().onPause(context);
	}

	@Override
	public void onRestart(Activity context) {
		channel().onRestart(context);
	}

	@Override
	public void onDestroy(Activity context) {
		channel().onDestroy(context);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		channel().applicationDestroy(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		channel().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		channel().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		channel().onConfigurationChanged(newConfig);
	}

	@Override
	public void initApplication(Application application) {
		channel().initApplication(application);
	}
}
