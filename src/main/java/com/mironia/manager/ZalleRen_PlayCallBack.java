/*
 * Payment outcome listener; GooglePlayPayManager reports success, failure code and message, or
 * cancel here.
 */
package com.mironia.manager;

public interface ZalleRen_PlayCallBack {
	void onPaySuccess();

	void onPayFaile(int code, String message);

	void onPayCancel();
}
