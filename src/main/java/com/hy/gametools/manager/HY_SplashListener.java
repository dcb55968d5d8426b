/*
 * Told by HY_ISplash.play when the splash it showed has finished.
 */
package com.hy.gametools.manager;

public interface HY_SplashListener {
	void onFinish();
}
