/*
 * Stand-in for the Facebook SDK (see login/LoginManager): no Facebook screen returns a result here,
 * so an Activity result is never Facebook's.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
