/*
 * Seven static timestamps, each set to System.currentTimeMillis() by its own setter. A field reads
 * 0 until its setter runs, and calling a setter again overwrites the earlier time.
 */
package com.mironia.utils;

/** When each step of the SDK's start happened (ms); HY_UpdateLog reports the time between them. */
public class HY_Log_TimeUtils {
	/**
	 * Wall-clock time, so a change of the device clock between two steps shifts the gap between
	 * them.
	 */
	public static long startGame;
	public static long initSdk;
	public static long initSdkSuccess;
	public static long initSdkFail;
	public static long startLogin;
	public static long loginSuccess;
	public static long loginFail;

	public static void setStartGame() {
		startGame = System.currentTimeMillis();
	}

	public static void setInitSDK() {
		initSdk = System.currentTimeMillis();
	}

	public static void setInitSDKSuccess() {
		initSdkSuccess = System.currentTimeMillis();
	}

	public static void setInitSDKFail() {
		initSdkFail = System.currentTimeMillis();
	}

	public static void setStartLogin() {
		startLogin = System.currentTimeMillis();
	}

	public static void setLoginSuccess() {
		loginSuccess = System.currentTimeMillis();
	}

	public static void setLoginFail() {
		loginFail = System.currentTimeMillis();
	}
}
