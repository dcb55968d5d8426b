package com.hy.gametools.utils;

import android.text.TextUtils;

/**
 * The logged-in channel user. userId, the server's id for the user, is static: the pre-pay check
 * reads it.
 */
public class HY_UserInfoVo {
	public static String userId;
	private String channelUserId;
	private String channelUserName;
	private String token;
	private String hyUid;
	private int loginType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		HY_UserInfoVo.userId = userId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public String getChannelUserName() {
		return channelUserName;
	}

	public void setChannelUserName(String channelUserName) {
		this.channelUserName = channelUserName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHYuid() {
		return hyUid;
	}

	public void setHYuid(String hyUid) {
		this.hyUid = hyUid;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/** Valid once the server has given the user an id and the channel a token. */
	public boolean isValid() {
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
	}

	public String getErrorMessage() {
		return isValid() ? "" : "no user id or token";
	}
}
