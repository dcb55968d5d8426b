/*
 * Application subclass whose onCreate passes the application itself to init, a hook whose body is
 * empty.
 */
package com.mironia.manager;

import android.app.Application;

public class ZalleRen_Application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);

	}

	public void init(Application app) {
	}
}
