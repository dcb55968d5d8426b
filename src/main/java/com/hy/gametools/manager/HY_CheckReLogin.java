package com.hy.gametools.manager;

import android.app.Activity;

import com.mironia.manager.ZalleRen_CheckReLogin;

/**
 * Checks a logged-in HY user's guid and token with the server, as ZalleRen_CheckReLogin does.
 */
public class HY_CheckReLogin extends ZalleRen_CheckReLogin {

	public HY_CheckReLogin(Activity mActivity) {
		super(mActivity);
	}
}
