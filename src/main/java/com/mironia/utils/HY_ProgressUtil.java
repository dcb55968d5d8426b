package com.mironia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.hy.gametools.utils.ProgressUtil;

public class HY_ProgressUtil extends ProgressUtil {
	/** A cancelable spinner with a message and no title. */
	public static ProgressDialog showByString(Activity activity, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		return showByString(activity, "", msg, cancelListener);
	}
}
