package com.soldaren.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data passed between Unity and the SDK as JSON text.
 */
public class MoleSDKData {

	public static class BaseData {
		private JSONObject data = new JSONObject();

		public void SetData(String key, String value) {
			try {
				data.put(key, value);
			} catch (JSONException e) {
				MoleLog.e("SetData " + key, e);
			}
		}

		/** The value as text; "" when the key is missing. */
		public String GetData(String key) {
			return data.optString(key);
		}

		/** The value as a whole number; 0 when the key is missing or not a number. */
		public int GetInt(String key) {
			return data.optInt(key);
		}

		public String DataToString() {
			return data.toString();
		}

		/** Takes the keys of the JSON text; text that isn't a JSON object leaves the data empty. */
		public void StringToData(String json) {
			try {
				data = new JSONObject(json);
			} catch (Exception e) {
				MoleLog.e("StringToData", e);
				data = new JSONObject();
			}
		}
	}

	public static class PayResultData extends BaseData {
	}

	public static class PayInfoData extends BaseData {
	}

	public static class RoleInfoData extends BaseData {
	}

	public static class LoginResultData extends BaseData {
	}
}
