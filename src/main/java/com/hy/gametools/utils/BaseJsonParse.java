package com.hy.gametools.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server answer into an object: what toObject makes of the JSON, or, when it makes
 * nothing, the answer's common fields (ResponseResultVO).
 */
public abstract class BaseJsonParse {

	public abstract Object toObject(JSONObject result);

	public Object parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		Object body = toObject(json);
		if (body != null) {
			return body;
		}
		ResponseResultVO vo = new ResponseResultVO();
		vo.status = json.optString("status");
		vo.message = json.optString("message");
		vo.transType = json.optString("transType");
		vo.responseCode = json.optString("responseCode");
		vo.userId = json.optString("userId");
		return vo;
	}
}
