/*
 * Stand-in for the advertising-id lookup of the AppsFlyer SDK (an ad service that can't be had
 * here): this install's id is a random one, made once.
 */
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
	private static final Info info = new Info(UUID.randomUUID().toString());

	public static Info getAdvertisingIdInfo(Context context) {
		return info;
	}

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
