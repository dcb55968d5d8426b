package com.mironia.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.FileInputStream;

/** Signs that the device is an emulator; each answers true for an emulator. */
public class HY_IsSimulator {

	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
	}

	/** No Bluetooth adapter. */
	public static boolean isHasBlueTooth() {
		return BluetoothAdapter.getDefaultAdapter() == null;
	}

	/** No light sensor. */
	public static boolean isHasLightSensorManager(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
	}

	/** The build names a generic or SDK device. */
	public static boolean isFeatures(Context context) {
		return "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
				|| Build.MANUFACTURER.contains("Genymotion") || Build.BRAND.startsWith("generic");
	}

	/** A PC processor (Intel or AMD) in /proc/cpuinfo. */
	public static boolean checkIsNotRealPhone() {
		try (FileInputStream in = new FileInputStream("/proc/cpuinfo")) {
			byte[] buffer = new byte[1024];
			int n = in.read(buffer);
			String cpu = n > 0 ? new String(buffer, 0, n).toLowerCase() : "";
			return cpu.contains("intel") || cpu.contains("amd");
		} catch (Exception e) {
			return false;
		}
	}
}
