package com.hy.gametools.manager;

import com.mironia.manager.ZalleRen_User;

/**
 * The user the channel hands to the game: the server's user id, the HY uid, the channel's user name
 * and token.
 */
public class HY_User extends ZalleRen_User {
	private String channelUserId;

	public HY_User(String userId, String hyUid, String channelUserId, String channelUserName, String token) {
		setUserId(userId);
		setUid(hyUid);
		this.channelUserId = channelUserId;
		setUserName(channelUserName);
		setToken(token);
	}

	@Override
	public String toString() {
		return "HY_User[userId=" + getUserId() + ", channelUserId=" + channelUserId + "]";
	}
}
