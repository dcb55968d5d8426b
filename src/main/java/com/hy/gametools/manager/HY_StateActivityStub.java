/*
 * Forwards every activity and application lifecycle event it receives to the HY_StatSDK singleton,
 * adding no logic of its own. Some calls are wrapped so that exceptions from the statistics SDK
 * are swallowed and do not reach the calling activity, while the others let exceptions propagate.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.hy.gametools.start.HY_StatSDK;

public class HY_StateActivityStub implements HY_ActivityStub {

	/** 日志TAG */
	private String TAG = "HY";

	@Override
	public void applicationInit(Activity activity, boolean isLandscape) {
		HY_StatSDK.getInstance().applicationInit(activity, isLandscape);
	}

	@Override
	public boolean isChannelQuitUI() {
		return HY_StatSDK.getInstance().isChannelQuitUI();
	}

	@Override
	public void onCreate(Activity context) {
		HY_StatSDK.getInstance().onCreate(context);
	}

	@Override
	public void onStop(Activity context) {
		HY_StatSDK.getInstance().onStop(context);
	}

	@Override
	public void onResume(Activity context) {
		// Exceptions are discarded silently, so a thrown Exception does not interrupt the
		// activity's resume.
		try {
			HY_StatSDK.getInstance().onResume(context);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause(Activity context) {
		try {
			HY_StatSDK.getInstance().onPause(context);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRestart(Activity context) {
		try {
			HY_StatSDK.getInstance().onRestart(context);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy(Activity context) {
		HY_StatSDK.getInstance().onDestroy(context);
	}

	@Override
	public void applicationDestroy(Activity activity) {
		// Failures here are ignored without output, unlike initApplication below, which prints the
		// stack trace.
		try {
			HY_StatSDK.getInstance().applicationDestroy(activity);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Not wrapped, so any exception from the SDK reaches the caller.
		HY_StatSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		HY_StatSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HY_StatSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void initApplication(Application application) {
		// This is the only wrapped call here that prints the stack trace before continuing.
		try {
			HY_StatSDK.getInstance().initApplication(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
