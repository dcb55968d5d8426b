/*
 * Plain holder for a logged-in user. Each field is set and read through its own accessor, with no
 * checks. cs_vip_level and noticeUrl have setters only, so once stored they cannot be read back
 * through this class.
 */
package com.mironia.manager;

/**
 * A logged-in SDK user: userId is the server's guid; the forum, quit picture and notice come with
 * the user info (URL_GETSERVER).
 */
public class ZalleRen_User {
	private String uid;
	private String userId;
	private String userName;
	private String token;
	private String sessionId;
	private String mobile;
	private String BBSUrl;
	private String BBSReferer;
	private String QuiteImgUrl;
	/**
	 * An int, so it reads 0 until setLoginType is called.
	 */
	private int loginType;
	private String email;
	private String cs_vip_level;
	private String noticeUrl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBBSUrl() {
		return BBSUrl;
	}

	public void setBBSUrl(String BBSUrl) {
		this.BBSUrl = BBSUrl;
	}

	public String getBBSReferer() {
		return BBSReferer;
	}

	public void setBBSReferer(String BBSReferer) {
		this.BBSReferer = BBSReferer;
	}

	public String getQuiteImgUrl() {
		return QuiteImgUrl;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the field
	 * without "this.".
	 */
	public void setQuiteImgUrl(String quiteImgUrl) {
		QuiteImgUrl = quiteImgUrl;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCs_vip_level(String cs_vip_level) {
		this.cs_vip_level = cs_vip_level;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
}
