/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): initialising only
 * reports that it is done.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static void sdkInitialize(Context context, InitializeCallback callback) {
		callback.onInitialized();
	}

	public interface InitializeCallback {
		void onInitialized();
	}
}
