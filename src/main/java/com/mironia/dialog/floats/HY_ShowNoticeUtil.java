/*
 * Builds a notice dialog fragment for the given activity, passes the URL to it under the key
 * "url", and shows it through the activity's fragment manager with the tag "floatDialog".
 */
package com.mironia.dialog.floats;

import android.app.Activity;
import android.os.Bundle;

public class HY_ShowNoticeUtil {

	public static void showLoginNotice(Activity activity, String url) {
		ZalleRen_DialogNoticeFragment dialogFragment = new ZalleRen_DialogNoticeFragment(activity);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		dialogFragment.setArguments(bundle);
		dialogFragment.show(activity.getFragmentManager(), "floatDialog");
	}
}
