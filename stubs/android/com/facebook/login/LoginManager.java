/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't be had here). No one logs in
 * through Facebook: a login ends as cancelled, unless a test's own call (setNextResult) gives the
 * result the next login has.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private static LoginResult nextResult;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	/** Test hook: the next login succeeds with this result. */
	public static void setNextResult(LoginResult result) {
		nextResult = result;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		LoginResult result = nextResult;
		nextResult = null;
		if (result == null) {
			callback.onCancel();
		} else {
			callback.onSuccess(result);
		}
	}

	public void logOut() {
	}
}
