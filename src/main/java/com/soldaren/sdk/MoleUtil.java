package com.soldaren.sdk;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MoleUtil {
	/** The Unity object that receives the SDK's events. */
	public static final String UNITY_OBJECT = "MoleSDK";

	public static void SendUnityEvent(String event, String data) {
		MoleLog.i("SendUnityEvent " + event + ":" + data);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, event, data);
	}

	/** The text of an asset file; "" when it can't be read. */
	public static String getFromAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			MoleLog.e("getFromAssets " + fileName, e);
			return "";
		}
	}
}
