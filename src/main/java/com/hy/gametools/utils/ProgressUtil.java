package com.hy.gametools.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressUtil {
	/** Shows a cancelable spinner dialog; the listener hears its cancel. */
	public static ProgressDialog showByString(Activity activity, String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(activity, title, msg, true, true, cancelListener);
	}

	/** Closes the dialog if it is showing; null is allowed. */
	public static void dismiss(ProgressDialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			HY_Log.e("dismiss:" + e);
		}
	}
}
