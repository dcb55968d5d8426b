package com.soldaren.huiyao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the game as Unity does (MainActivity) against the server stand-in on this machine, with
 * the SDK's singletons new for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected static StubServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity game;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("zalleren.host", "http://127.0.0.1:" + server.port());
		}
		clear("com.soldaren.huiyao.HYSDKImpl", "_inst");
		clear("com.zalleren.googlePlay_MethodManager", "instance");
		clear("com.hy.gametools.manager.HY_GameProxy", "instance");
		for (Field field : com.mironia.manager.ZalleRen_SDK.class.getFields()) {
			if (!field.getType().isPrimitive()) {
				field.set(null, null);
			}
		}
		// the double-click guard's last tap is static: a tap at the same clock time in the last test
		// would pass for a double click
		Field tap = HY_Utils.class.getDeclaredField("lastClickTime");
		tap.setAccessible(true);
		tap.setLong(null, 0);
		UnityPlayer.messages.clear();
		AppsFlyerLib.events.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		HYSDKImpl.GetInst().InitSDK();
		waitFor(() -> com.mironia.utils.HY_Log_TimeUtils.initSdkSuccess >= com.mironia.utils.HY_Log_TimeUtils.initSdk);
	}

	private static void clear(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper, letting the HTTP thread answer, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A tap the double-click guard lets through. */
	protected static void click(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last message Unity got for that event, or null. */
	protected static JSONObject event(String method) throws Exception {
		for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
			if (UnityPlayer.messages.get(i)[1].equals(method)) {
				return new JSONObject(UnityPlayer.messages.get(i)[2]);
			}
		}
		return null;
	}

	/** Waits for Unity to get that event with that result code. */
	protected static JSONObject awaitEvent(String method, int resultCode) throws Exception {
		waitFor(() -> {
			try {
				JSONObject e = event(method);
				return e != null && e.getInt("result_code") == resultCode;
			} catch (Exception ex) {
				return false;
			}
		});
		return event(method);
	}

	/** Makes an account on the server; its password is "secret1". */
	protected static String newAccount() throws Exception {
		String name = "player" + System.nanoTime() % 100000000;
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + "/sdk/register").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("username=" + name + "&password=" + HY_Utils.getMD5Hex("secret1")).getBytes());
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"status\":0"));
		return name;
	}

	/** Unity's Login(), the account and password typed on the login screen, up to NotifyLogin 100. */
	protected ZalleRen_Login_Activity login(String account) throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_user"))).setText(account);
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_password"))).setText("secret1");
		((CheckBox) screen.findViewById(HY_Utils.getId(screen, "hy_login_cb"))).setChecked(true);
		click(screen.findViewById(HY_Utils.getId(screen, "hy_login_btn")));
		awaitEvent("NotifyLogin", 100);
		return screen;
	}

	/** Opens the next Activity any screen started, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openNext(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no Activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
