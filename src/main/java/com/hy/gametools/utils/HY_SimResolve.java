package com.hy.gametools.utils;

import android.os.Build;

/**
 * What is known of this device; the SDK's init fills deviceId and imei from the server and local
 * storage.
 */
public class HY_SimResolve {
	public static String deviceId = "";
	public static String imei = "";
	public static String macAddress = "";
	public static String phoneNum = "";
	public static String spType = "";
	public static String model = Build.MODEL;
	public static double latitude;
	public static double longitude;
}
