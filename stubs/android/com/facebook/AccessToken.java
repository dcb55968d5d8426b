/* Stand-in for the Facebook SDK (see login/LoginManager): a Facebook user's token. */
package com.facebook;

public class AccessToken {
	private final String token;
	private final String userId;
	final String userName;

	public AccessToken(String token, String userId, String userName) {
		this.token = token;
		this.userId = userId;
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
