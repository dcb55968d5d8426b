/*
 * Holds mutable static IDs and fixed endpoint URLs. ZalleRen_HttpUtils.getHYHttpRequest copies the
 * IDs into every request as app, channel, sub_channel, aid and sdk_version. The URLs are all HOST
 * joined with a path, built once when the class loads.
 */
package com.mironia.utils;

/**
 * SDK state filled at init and login, and the server's URLs. The host is the system property
 * "zalleren.host" (runs and tests point it at this machine), else the product's own host.
 */
public class HY_Constants {
	/**
	 * Read when the class loads. Setting the property afterwards changes neither HOST nor any URL
	 * below, so it must be set before the first use.
	 */
	public static final String HOST = System.getProperty("zalleren.host", "https://sdk.example");

	/** "0" until ZalleRen_Login_Init reads the settings. */
	public static String APPID = "0";
	/**
	 * Sent as "channel"; "0" until replaced.
	 */
	public static String CHANNEL_CODE = "0";
	/**
	 * Sent as "sub_channel", and PLAN_ID below as "aid". Both are "" until set.
	 */
	public static String CHANNEL_ID = "";
	public static String PLAN_ID = "";
	/**
	 * Sent as "sdk_version" with every request.
	 */
	public static String HY_SDK_VERSION_CODE = "1";
	public static String OPEN_ONLY_MOBILE_REG = "0";
	public static String OPEN_REAL_NAME_AUTH = "0";
	public static String realNameJson = "";

	public static final String URL_INIT = HOST + "/sdk/init";
	public static final String URL_REGISTER = HOST + "/sdk/register";
	public static final String URL_LOGIN = HOST + "/sdk/login";
	public static final String URL_ONEKEYREGISTER = HOST + "/sdk/onekey_register";
	public static final String URL_PHONE_GET = HOST + "/sdk/phone_code";
	public static final String URL_PHONE_LOGIN = HOST + "/sdk/phone_login";
	public static final String URL_RESETPASS_PHONE = HOST + "/sdk/reset_password_phone";
	public static final String URL_SUPER_ADMIN = HOST + "/sdk/super_admin";
	public static final String URL_BIND_PHONE = HOST + "/sdk/bind_phone";
	public static final String URL_CHECK_TOKEN = HOST + "/sdk/check_token";
	public static final String URL_LOGIN_CHECKLOGIN = HOST + "/sdk/check_login";
	public static final String URL_LOGOUT = HOST + "/sdk/logout";
	public static final String URL_REVISE_PSD = HOST + "/sdk/revise_password";
	public static final String URL_REVISE_PASSWORD = HOST + "/sdk/forgot_password";
	public static final String URL_CHECK_PASSWORD = HOST + "/sdk/check_password";
	public static final String URL_GETSERVER = HOST + "/sdk/user_info";
	public static final String URL_PRODUCT_INFO = HOST + "/sdk/product_info";
	public static final String URL_CHECKPAY = HOST + "/pay/check";
	/**
	 * GooglePlayPayManager posts here; the answer's data must hold order_id or the payment fails
	 * with code 1.
	 */
	public static final String URL_CREATE_ORDER = HOST + "/pay/create_order";
	/**
	 * Target of HY_UpdateLog's step reports.
	 */
	public static final String URL_UPDATE_LOG = HOST + "/sdk/log";
	/** Web pages shown in a WebView. */
	public static final String URL_GAMECENTER = HOST + "/pay/center";
	public static final String URL_QYCS_HY = HOST + "/cs/index.html";
}
