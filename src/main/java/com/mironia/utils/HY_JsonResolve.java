/*
 * Returns a JSONObject's keys as an array sized by length() and filled in iterator order; an empty
 * object gives an empty array.
 */
package com.mironia.utils;

import org.json.JSONObject;

import java.util.Iterator;

public class HY_JsonResolve {
	/** The object's keys, in its order. */
	public static String[] getKeyString(JSONObject json) {
		String[] keys = new String[json.length()];
		Iterator<String> iterator = json.keys();
		for (int i = 0; iterator.hasNext(); i++) {
			keys[i] = iterator.next();
		}
		return keys;
	}
}
