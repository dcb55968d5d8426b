package com.hy.gametools.manager;

public interface HY_LoginCallBack {
	void onLoginSuccess(HY_User user);

	/** failCode 2 means the user cancelled. */
	void onLoginFailed(int failCode, String content);
}
