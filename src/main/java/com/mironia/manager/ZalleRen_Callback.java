/*
 * Outcome listener: success text, failure code and message, or cancel.
 */
package com.mironia.manager;

public interface ZalleRen_Callback {
	void onSuccess(String params);

	void onFaile(int code, String message);

	void onCannel();
}
