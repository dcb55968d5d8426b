package com.hy.gametools.manager;

public interface HY_PayCallBack {
	/** retCode 0 paid, 1 failed, 2 cancelled, 3 error. */
	void onPayCallback(int retCode, String retStatus);
}
