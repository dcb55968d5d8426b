/*
 * Always returns null: a "body" string is read when present but discarded, and any exception is
 * printed.
 */
package com.hy.gametools.manager;

import com.hy.gametools.utils.BaseJsonParse;

import org.json.JSONObject;

public class HY_UserInfoParser extends BaseJsonParse{
	@Override
	public Object toObject(JSONObject result) {
		try {
			if (result.has("body")) {
				result.getString("body");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
