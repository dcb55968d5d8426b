/*
 * Stand-in for the AppsFlyer SDK (an ad and attribution service that can't be had here): each
 * event is written to the log and kept, nothing is sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	/** The names of the events logged, in order. */
	public static final List<String> events = new ArrayList<String>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		events.add(eventName);
		Log.i("AppsFlyer", eventName + " " + eventValues);
	}
}
