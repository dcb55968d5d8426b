package com.hy.gametools.manager;

import android.app.Activity;

public interface HY_ISplash {
	/** Shows splash index of count, then calls listener.onFinish(). */
	void play(Activity context, HY_SplashListener listener, int index, int count);
}
