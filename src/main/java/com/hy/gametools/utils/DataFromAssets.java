package com.hy.gametools.utils;

import android.app.Activity;

import com.mironia.utils.HY_Utils;

/**
 * The channel's settings from the SDK's settings asset; a reserved param keeps the setting stored
 * under the name it is given.
 */
public class DataFromAssets {
	private Activity mActivity;
	private String mReservedParam1;

	public DataFromAssets(Activity activity) {
		mActivity = activity;
	}

	public void setmReservedParam1(String name) {
		mReservedParam1 = HY_Utils.getHYConfigDecide(mActivity, name);
	}

	public String getmReservedParam1() {
		return mReservedParam1;
	}

	@Override
	public String toString() {
		return "DataFromAssets[mReservedParam1=" + mReservedParam1 + "]";
	}
}
