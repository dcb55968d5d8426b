/*
 * Logs the game's login, registration, role and purchase events to AppsFlyer under af_ event
 * names; only purchases carry values.
 */
package com.hy.gametools.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's events for AppsFlyer.
 */
public class AppsFlyerActionHelper {
	public static final String CREATE_ROLE = "af_create_role";
	public static final String ROLE_GUIDEEND = "af_tutorial_completion";
	public static final String LOGIN = "af_login";
	public static final String REGISTER = "af_complete_registration";
	public static final String PURCHASE = "af_purchase";

	/**
	 * Sends whatever event name it is given, e.g. CREATE_ROLE, with an empty value map.
	 */
	public static void roleEvent(Context context, String event) {
		AppsFlyerLib.getInstance().logEvent(context, event, new HashMap<String, Object>());
	}

	public static void loginEvent(Context context) {
		AppsFlyerLib.getInstance().logEvent(context, LOGIN, new HashMap<String, Object>());
	}

	public static void registerEvent(Context context) {
		AppsFlyerLib.getInstance().logEvent(context, REGISTER, new HashMap<String, Object>());
	}

	/** amount in hundredths, as the pay params hold it. */
	public static void buyEvent(Context context, String amount, String productId) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Passed as the given string with no conversion: an amount of "600" is sent as "600".
		values.put("af_revenue", amount);
		values.put("af_content_id", productId);
		AppsFlyerLib.getInstance().logEvent(context, PURCHASE, values);
	}
}
