/*
 * Keeps the float ball's position and side in the app's private preferences file zalleren_float.
 * Each setter commits its one key at once, synchronously. Before any save, the ball reads as x 0,
 * y 0, not on the right.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the float ball was left, and on which side, for the next start. */
public class ZalleRen_PreferebceManager {
	private static final String PREFERENCES = "zalleren_float";
	private SharedPreferences preferences;

	public ZalleRen_PreferebceManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public float getFloatX() {
		return preferences.getFloat("float_x", 0);
	}

	public void setFloatX(float x) {
		// X and Y are separate commits, so saving both means two writes.
		preferences.edit().putFloat("float_x", x).commit();
	}

	public float getFloatY() {
		return preferences.getFloat("float_y", 0);
	}

	public void setFloatY(float y) {
		preferences.edit().putFloat("float_y", y).commit();
	}

	public boolean isDisplayRight() {
		return preferences.getBoolean("display_right", false);
	}

	public void setDisplayRight(boolean right) {
		preferences.edit().putBoolean("display_right", right).commit();
	}
}
