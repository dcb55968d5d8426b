/*
 * Caps input length by trimming each edit to the room left under the maximum, showing the message
 * as a toast whenever an edit overflows.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.mironia.utils.HY_ToastUtils;

class MaxTextLengthFilter implements InputFilter {
	private int mMaxLength;
	private Activity mActivity;
	private String msg;
	public MaxTextLengthFilter(Activity activity, int max, String msg) {
		this.mMaxLength = max;
		this.mActivity = activity;
		this.msg = msg;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// 还能输入的长度
		int keep = mMaxLength - (dest.length() - (dend - dstart));
		// 本次输入的长度
		int change = end - start;
		if (keep < change && !TextUtils.isEmpty(msg)) {
			HY_ToastUtils.show(mActivity, msg);
		}
		if (keep <= 0) {
			return "";
		} else if (keep > change) {
			return null;
		} else {
			// Example: max 10, 8 chars present, 5 typed gives keep 2, so the first 2 typed chars
			// are accepted; null above means keep the whole edit.
			return source.subSequence(start, start + keep);
		}
	}
}
