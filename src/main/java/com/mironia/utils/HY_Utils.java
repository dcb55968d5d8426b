package com.mironia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.soldaren.sdk.MoleUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Resources by name, the SDK's settings asset, stored data and files, and small helpers.
 */
public class HY_Utils {
	/** The SDK's settings, an asset of flat JSON. */
	public static final String CONFIG_FILE = "zalleren_config.json";
	private static final String PREFERENCES = "zalleren_sdk";
	/** Files shared by the games on this device, on external storage. */
	private static final String FILE_DIR = ".zalleren";
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long lastClickTime;

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	/** The text of the string resource of that name. */
	public static String getStringId(Context context, String name) {
		return context.getString(getId(context, name, "string"));
	}

	/** A setting from the settings asset; "" when it isn't there. */
	public static String getHYConfigDecide(Context context, String name) {
		try {
			return new JSONObject(MoleUtil.getFromAssets(context, CONFIG_FILE)).optString(name);
		} catch (Exception e) {
			HY_Log.e("config " + name + ":" + e);
			return "";
		}
	}

	public static String getZalleRenId(Context context) {
		return getHYConfigDecide(context, "app_id");
	}

	public static String getHYChannelCode(Context context) {
		return getHYConfigDecide(context, "channel_code");
	}

	public static String getChannelId(Context context) {
		return getHYConfigDecide(context, "channel_id");
	}

	public static String getPlanId(Context context) {
		return getHYConfigDecide(context, "plan_id");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void storageData(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static void storageData(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static void storageData(Context context, String key, JSONObject value) {
		storageData(context, key, value.toString());
	}

	public static String getData(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	public static boolean getData(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	/** The text of a shared file; "" when there is none. */
	public static String getFile(String name) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), FILE_DIR), name);
		if (!file.exists()) {
			return "";
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int n = in.read(bytes);
			return n > 0 ? new String(bytes, 0, n, "UTF-8") : "";
		} catch (Exception e) {
			HY_Log.e("getFile " + name + ":" + e);
			return "";
		}
	}

	public static void saveFile(String name, String text) {
		File dir = new File(Environment.getExternalStorageDirectory(), FILE_DIR);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			HY_Log.e("saveFile " + name + ":" + e);
		}
	}

	/** True for a click within 500 ms of the last one taken. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long gap = time - lastClickTime;
		if (lastClickTime != 0 && gap >= 0 && gap < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** The md5 of the text, in lower-case hex. */
	public static String getMD5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** True when the account has no real-name record yet. */
	public static boolean realName(Context context, String account) {
		return !realNameType(context, getData(context, "RealName_Data", ""), account);
	}

	/** True when the real-name records (JSON text, by account) hold one for the account. */
	public static boolean realNameType(Context context, String data, String account) {
		if (TextUtils.isEmpty(data) || account == null) {
			return false;
		}
		try {
			return new JSONObject(data).has(account);
		} catch (Exception e) {
			return false;
		}
	}
}
