/*
 * Called with the HY_User that an authorization code was got for.
 */
package com.hy.gametools.manager;

public interface HY_AccountListener {
	void onGotAuthorizationCode(HY_User user);
}
