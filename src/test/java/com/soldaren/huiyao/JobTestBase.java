package com.soldaren.huiyao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Utils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Short ways to reach the screens' views and the server for the account and login jobs. */
public abstract class JobTestBase extends GameTestBase {

	@SuppressWarnings("unchecked")
	static <T extends View> T v(Activity screen, String id) {
		return (T) screen.findViewById(HY_Utils.getId(screen, id));
	}

	static void type(Activity screen, String id, String text) {
		((EditText) v(screen, id)).setText(text);
	}

	static void tap(Activity screen, String id) {
		click(v(screen, id));
	}

	/** The login screen in a mode another screen (the float user centre) opens it in. */
	ZalleRen_Login_Activity open(int type, String mobile) {
		Intent intent = new Intent(game, ZalleRen_Login_Activity.class).putExtra("type", type).putExtra("mobile", mobile);
		return Robolectric.buildActivity(ZalleRen_Login_Activity.class, intent).setup().get();
	}

	static boolean nothingStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
	}

	/** Posts a form straight to the server, as another device would. */
	static JSONObject post(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static String md5(String text) {
		return HY_Utils.getMD5Hex(text);
	}

	static String newMobile() {
		return "139" + (10000000 + System.nanoTime() % 90000000);
	}
}
