package com.mironia.manager;

public interface ZalleRen_LoginCallBack {
	void onLoginSuccess(ZalleRen_User user);

	/** code 2 means the user cancelled. */
	void onLoginFailed(int code, String message);

	void onLogout();
}
