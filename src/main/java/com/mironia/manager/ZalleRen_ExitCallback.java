/*
 * Listener with a single no-argument method, onExit.
 */
package com.mironia.manager;

public interface ZalleRen_ExitCallback {
	void onExit();
}
