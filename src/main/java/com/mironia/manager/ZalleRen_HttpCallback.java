package com.mironia.manager;

public interface ZalleRen_HttpCallback {
	/** user is the one the answer names, where it names one; data the answer's data as JSON text. */
	void onSuccess(ZalleRen_User user, String data);

	void onFailed(String code, String message);
}
