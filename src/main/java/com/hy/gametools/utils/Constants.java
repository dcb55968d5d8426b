package com.hy.gametools.utils;

import com.mironia.utils.HY_Constants;

/** The HY channel server's URLs, on the host that HY_Constants takes from its setting. */
public class Constants {
	public static final String URL_LOGIN = HY_Constants.HOST + "/hy/login";
	public static final String URL_CHECKLOGIN = HY_Constants.HOST + "/hy/check_login";
	public static final String URL_CHECK_USER = HY_Constants.HOST + "/hy/check_user";
	public static final String URL_GET_ORDER_LIST = HY_Constants.HOST + "/hy/order_list";
	public static final String URL_PAY_CALLBACK = HY_Constants.HOST + "/pay/google_callback";
	/** Customer service web page. */
	public static final String FB_CS_URL = HY_Constants.HOST + "/cs/facebook.html";
}
