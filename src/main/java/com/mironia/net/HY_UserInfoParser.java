package com.mironia.net;

import com.hy.gametools.utils.BaseJsonParse;

import org.json.JSONObject;

/** Reads an answer of the SDK server into a ResponseResultVO. */
public class HY_UserInfoParser extends BaseJsonParse {
	@Override
	public Object toObject(JSONObject result) {
		ResponseResultVO vo = new ResponseResultVO();
		vo.status = result.optInt("status", -1);
		vo.message = result.optString("message");
		vo.data = result.optString("data");
		return vo;
	}
}
