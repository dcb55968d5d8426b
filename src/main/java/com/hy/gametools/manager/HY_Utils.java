package com.hy.gametools.manager;

import android.content.Context;

import com.hy.gametools.utils.Constants;

public class HY_Utils {
	/** Where a Google Play purchase is checked and its order marked paid. */
	public static String getPayCallbackUrl(Context context) {
		return Constants.URL_PAY_CALLBACK;
	}
}
