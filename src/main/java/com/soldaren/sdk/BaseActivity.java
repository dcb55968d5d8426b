/*
 * Connects Unity's player Activity to an SDK implementation. Every lifecycle override lets
 * UnityPlayerActivity run first through super, then passes the same event, with this Activity, to
 * the MoleSDKApi that GetImplInst() returns. The class keeps no state of its own beyond that one
 * reference.
 */
package com.soldaren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Activity: forwards each lifecycle callback to the MoleSDKApi that GetImplInst gives.
 */
public class BaseActivity extends UnityPlayerActivity {
	/**
	 * Not assigned here. A subclass must set it, or override GetImplInst, before onCreate runs,
	 * because every callback calls a method on the result.
	 */
	protected MoleSDKApi _impl_inst;

	public MoleSDKApi GetImplInst() {
		return _impl_inst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the launching Intent carried no extras, so the implementation's
		// onCreate can receive a null Bundle.
		GetImplInst().onCreate(this, getIntent().getExtras());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GetImplInst().onNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GetImplInst().onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GetImplInst().onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GetImplInst().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GetImplInst().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GetImplInst().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GetImplInst().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GetImplInst().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GetImplInst().onActivityResult(this, requestCode, resultCode, data);
	}
}
