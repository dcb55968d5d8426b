/*
 * Exercises the login screens from the game's Login and Logout calls through to the NotifyLogin
 * and NotifyLogout messages recorded in UnityPlayer.messages, and checks the outcomes against the
 * server the tests run against. Each test starts a flow through game.GetImplInst(), takes the next
 * started ZalleRen_Login_Activity with openNext, fills and taps its views by resource name, then
 * waits for a message carrying a given result code. Several tests depend on call order. An earlier
 * login leaves an account behind, so a later Login after startGame shows the stored-login screen.
 * Messages are cleared before any step whose own message must be read alone.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class LoginTest extends JobTestBase {

	@Test
	public void accountAndPasswordLoginReachesUnity() throws Exception {
		String account = newAccount();
		ZalleRen_Login_Activity screen = login(account);
		JSONObject notify = event("NotifyLogin");
		// 100 is the success code sent to Unity; the failing flows below report -100 or 202
		// instead.
		assertEquals(100, notify.getInt("result_code"));
		assertTrue(notify.getString("user_id").length() > 0);
		assertTrue(notify.getString("session_id").length() > 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndBackCancels() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		type(screen, "hy_edit_user", newAccount());
		type(screen, "hy_edit_password", "wrong12");
		((CheckBox) v(screen, "hy_login_cb")).setChecked(true);
		tap(screen, "hy_login_btn");
		// A refused password reports -100 and shows the server's text as a toast, yet the screen
		// stays open for another try.
		awaitEvent("NotifyLogin", -100);
		assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Cleared so the -100 read after the back press is the one sent by back, not the one left
		// by the failed login.
		UnityPlayer.messages.clear();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(-100, event("NotifyLogin").getInt("result_code"));
	}

	@Test
	public void registerFromThePhoneScreen() throws Exception {
		game.GetImplInst().Login();
		tap(openNext(ZalleRen_Login_Activity.class), "hy_register_phone_btn");
		// From the phone screen, hy_switch_register_common_btn opens a third screen where an
		// ordinary name and password are registered.
		tap(openNext(ZalleRen_Login_Activity.class), "hy_switch_register_common_btn");
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		// Up to eight digits of nanoTime keep names distinct between runs, e.g. 1234567890123 %
		// 100000000 = 67890123 gives new67890123.
		String name = "new" + System.nanoTime() % 100000000;
		type(screen, "hy_edit_user", name);
		type(screen, "hy_edit_password", "secret9");
		((CheckBox) v(screen, "hy_login_cb")).setChecked(true);
		tap(screen, "hy_login_btn");
		awaitEvent("NotifyLogin", 100);
		assertTrue(screen.isFinishing());
		// The server accepts the new name together with the MD5 of its password; status 0 is
		// success.
		assertEquals(0, post("/sdk/login", "username=" + name + "&password=" + md5("secret9")).getInt("status"));
	}

	@Test
	public void oneKeyRegisterShowsTheMadeUpAccountAndItsButtonLogsIn() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity login = openNext(ZalleRen_Login_Activity.class);
		((CheckBox) v(login, "hy_login_cb")).setChecked(true);
		tap(login, "hy_login_quick_btn");
		// One-key registration finishes this screen and opens another that shows the made-up
		// account and password from its intent extras.
		waitFor(login::isFinishing);
		ZalleRen_Login_Activity show = openNext(ZalleRen_Login_Activity.class);
		String account = show.getIntent().getStringExtra("account");
		String password = show.getIntent().getStringExtra("password");
		assertTrue(((TextView) v(show, "hy_login_account_text")).getText().toString().endsWith(account));
		assertTrue(((TextView) v(show, "hy_login_password_text")).getText().toString().endsWith(password));
		assertEquals(0, post("/sdk/login", "username=" + account + "&password=" + md5(password)).getInt("status"));
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The account is also written as a picture whose name begins with zalleren_account_ in the
		// public Pictures directory.
		assertTrue(pictures.list((dir, file) -> file.startsWith("zalleren_account_")).length > 0);
		// Nothing is reported to Unity until the OK button on the account display is tapped.
		assertNull(event("NotifyLogin"));
		tap(show, "hy_login_toast_ok_btn");
		awaitEvent("NotifyLogin", 100);
		assertTrue(show.isFinishing());
	}

	/** A GSM SMS as the radio hands it over (UCS-2 text). */
	private static byte[] sms(String from, String text) {
		// Lays out an SMS-DELIVER PDU in the 3GPP format that the broadcast below names.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// A zero length octet means the PDU carries no service-centre address.
		pdu.write(0);
		// The first octet marks the PDU as a delivered message.
		pdu.write(4);
		// The sender's length counts digits rather than octets, so 19 digits are written as 19.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go two to an octet, each pair swapped, and an odd count is padded with F, e.g.
		// 123 becomes 123F and then the octets 0x21 and 0xF3.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Parsed as hexadecimal so that the pad digit F becomes 15.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// Protocol identifier octet.
		pdu.write(0);
		// Data coding scheme 8 selects UCS-2, which matches the UTF-16BE body.
		pdu.write(8);
		// Seven octets of service-centre timestamp.
		pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user data length counts octets, two per character, and it is written as a
		// single byte.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	@Test
	public void phoneLoginWithTheCodeFromTheSms() throws Exception {
		game.GetImplInst().Login();
		tap(openNext(ZalleRen_Login_Activity.class), "hy_register_phone_btn");
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		String mobile = newMobile();
		type(screen, "hy_edit_user_phone", mobile);
		tap(screen, "hy_get_phone_key");
		// Waits until the server has issued a code for this mobile before the SMS that carries it
		// is built.
		waitFor(() -> server.codeFor(mobile) != null);
		// The PDU travels in the pdus extra with format 3gpp, the shape of an SMS_RECEIVED
		// broadcast; its text holds the code the server issued.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] {sms("1065756811000670224", "Code " + server.codeFor(mobile) + ", 5 min")});
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Running the main looper delivers the broadcast, so the screen's receiver can fill
		// hy_edit_phone_key before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.codeFor(mobile), ((TextView) v(screen, "hy_edit_phone_key")).getText().toString());
		tap(screen, "hy_login_register_btn");
		awaitEvent("NotifyLogin", 100);
		assertTrue(screen.isFinishing());
		// A phone login stores the mobile itself as the saved Account.
		assertEquals(mobile, HY_Utils.getData(screen, "Account", ""));
	}

	@Test
	public void internalLoginWithAnAdminMobile() throws Exception {
		String account = newAccount();
		game.GetImplInst().Login();
		tap(openNext(ZalleRen_Login_Activity.class), "hy_register_phone_btn");
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		// For this mobile, asking for a code reveals hy_edit_user_name, and the login then takes
		// on the typed account name, as the userName check at the end shows.
		type(screen, "hy_edit_user_phone", "13800000000");
		tap(screen, "hy_get_phone_key");
		waitFor(() -> v(screen, "hy_edit_user_name").isShown());
		type(screen, "hy_edit_user_name", account);
		type(screen, "hy_edit_phone_key", server.codeFor("13800000000"));
		tap(screen, "hy_login_register_btn");
		awaitEvent("NotifyLogin", 100);
		assertEquals(account, HY_Utils.getData(screen, "userName", ""));
	}

	@Test
	public void storedLoginChecksTheTokenAndReportsAfterItsWait() throws Exception {
		login(newAccount());
		JSONObject first = event("NotifyLogin");
		game.GetImplInst().Login();
		// A second Login straight after a successful one starts no activity.
		assertTrue(nothingStarted());
		startGame();
		game.GetImplInst().Login();
		// After startGame, Login opens the stored-login screen, which is recognised by its
		// hy_login_switch_user button.
		assertTrue(v(openNext(ZalleRen_Login_Activity.class), "hy_login_switch_user").isShown());
		long start = SystemClock.uptimeMillis();
		// Each poll moves the main clock forward 100 ms until a second message arrives, so the
		// delay below is measured in uptime, not wall time.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return UnityPlayer.messages.size() > 1;
		});
		// The stored login waits at least 3000 ms before it reports.
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		JSONObject again = awaitEvent("NotifyLogin", 100);
		// The report reuses the stored session instead of making a new one.
		assertEquals(first.getString("session_id"), again.getString("session_id"));
	}

	@Test
	public void aRefusedStoredTokenReportsOnlyTheLoginThatReplacesIt() throws Exception {
		login(newAccount());
		// Replaces the stored token so that the check of it fails.
		HY_Utils.storageData(game, "token", "refused");
		startGame();
		// the server answers only while the main looper is not run here: the refusal of the token
		// starts a new login and its 3 s wait, and that login's answer comes after the wait
		synchronized (server) {
			game.GetImplInst().Login();
			openNext(ZalleRen_Login_Activity.class);
		}
		// Each poll first runs whatever is due. While no task is scheduled, the replacing login's
		// wait has not yet begun, so the poll retries. Once a task is pending, it jumps 3 s so
		// that the wait ends while the lock is still held.
		waitFor(() -> {
			synchronized (server) {
				shadowOf(Looper.getMainLooper()).idle();
				if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
					return false;
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				return true;
			}
		});
		awaitEvent("NotifyLogin", 100);
		// Exactly one NotifyLogin: the failed token check sent none of its own.
		assertEquals(1, UnityPlayer.messages.stream().filter(m -> m[1].equals("NotifyLogin")).count());
	}

	@Test
	public void switchAccountOnTheStoredLoginGoesBackToTheLoginScreen() throws Exception {
		login(newAccount());
		startGame();
		game.GetImplInst().Login();
		ZalleRen_Login_Activity stored = openNext(ZalleRen_Login_Activity.class);
		tap(stored, "hy_login_switch_user");
		assertTrue(stored.isFinishing());
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		// Switching finishes the stored screen and opens type 0, the account form that holds
		// hy_login_btn.
		assertEquals(0, screen.getIntent().getIntExtra("type", -1));
		assertTrue(v(screen, "hy_login_btn") != null);
		// Four seconds is past the stored screen's 3 s wait, so no NotifyLogin means switching
		// dropped that pending report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(event("NotifyLogin"));
	}

	@Test
	public void logoutEndsTheSessionAndALaterLoginLogsInAgain() throws Exception {
		String account = newAccount();
		login(account);
		JSONObject user = event("NotifyLogin");
		game.GetImplInst().Logout();
		openNext(ZalleRen_Login_Activity.class);
		awaitEvent("NotifyLogout", 100);
		// After logout, the server's token check returns status 1 for the old session.
		assertEquals(1, post("/sdk/check_token", "guid=" + user.getString("user_id") + "&token="
				+ user.getString("session_id")).getInt("status"));
		// Clears the first NotifyLogin and the NotifyLogout before the same account logs in again.
		UnityPlayer.messages.clear();
		login(account);
	}

	@Test
	public void aFailedLoginCheckLetsALaterLoginLogOnAgain() throws Exception {
		login(newAccount());
		JSONObject user = event("NotifyLogin");
		// Ends the session on the server directly, while the SDK still holds it.
		post("/sdk/logout", "uid=" + user.getString("user_id") + "&usecret=" + user.getString("session_id"));
		HYSDKImpl.GetInst().doCheckLogin();
		// The check finds the ended session and reports 202 to Unity.
		awaitEvent("NotifyLogin", 202);
		game.GetImplInst().Login();
		// The next Login opens the login screen instead of reusing the ended session.
		openNext(ZalleRen_Login_Activity.class);
	}

	@Test
	public void aCancelledLoginCheckLeavesTheNextLoginItsCheck() throws Exception {
		String account = newAccount();
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		type(screen, "hy_edit_user", account);
		type(screen, "hy_edit_password", "secret1");
		((CheckBox) v(screen, "hy_login_cb")).setChecked(true);
		// the tap, then a task at a time, so the check's dialog is cancelled while its request runs
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v(screen, "hy_login_btn").performClick();
		// Ten-second wall-clock limit for the loop below.
		long deadline = System.currentTimeMillis() + 10000;
		Dialog check = null;
		// Runs one main-looper task at a time and sleeps 5 ms while the looper is idle, so replies
		// from background threads can post. It stops once the latest dialog is showing and is
		// titled login check.
		while (check == null || !check.isShowing() || !"login check".equals(String.valueOf(shadowOf(check).getTitle()))) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			check = ShadowDialog.getLatestDialog();
		}
		check.cancel();
		// Even with its dialog cancelled, the check still ends in NotifyLogin 100.
		awaitEvent("NotifyLogin", 100);
		game.GetImplInst().Logout();
		openNext(ZalleRen_Login_Activity.class);
		awaitEvent("NotifyLogout", 100);
		UnityPlayer.messages.clear();
		// A later login of the same account must go through its own check again and succeed.
		login(account);
	}

	@Test
	public void facebookLoginCancelledThenDoneGoesThroughHyLogin() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		((CheckBox) v(screen, "hy_login_cb")).setChecked(true);
		tap(screen, "hy_login_facebook");
		// With no result queued, the Facebook button reports -100, like a cancelled login.
		awaitEvent("NotifyLogin", -100);
		String id = "fb" + System.nanoTime();
		// Queues a finished Facebook login for a fresh id, so the next tap carries that token into
		// the SDK's own login.
		LoginManager.setNextResult(new LoginResult(new AccessToken("token-" + id, id, "Fb Player")));
		tap(screen, "hy_login_facebook");
		awaitEvent("NotifyLogin", 100);
		assertTrue(screen.isFinishing());
	}

	private static void assertOpensPage(Class<? extends Activity> type, String webView, String url) {
		// Takes the next started activity of the given type and compares the last URL loaded into
		// its WebView.
		assertEquals(url, shadowOf((WebView) v(openNext(type), webView)).getLastLoadedUrl());
	}

	private static void tapLink(TextView text) {
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
	}

	@Test
	public void termsAgreementAndCustomerServiceOpenTheirPages() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity login = openNext(ZalleRen_Login_Activity.class);
		tap(login, "hy_login_agree_tv");
		assertOpensPage(ZalleRen_ServiceTermActivity.class, "u9game_term_webview", "http://gamesdk.example/policy.html");
		tap(login, "hy_login_contact_customer");
		// Customer service loads its URL with ?device=android appended.
		assertOpensPage(ZalleRen_FloatCustomerService.class, "zalleren_cs_webview", HY_Constants.URL_QYCS_HY + "?device=android");
		tap(login, "hy_register_phone_btn");
		ZalleRen_Login_Activity phone = openNext(ZalleRen_Login_Activity.class);
		tapLink(v(phone, "hy_phone_login_agree_tv"));
		// The phone screen and the common register screen each link to their own agreement URL,
		// which differs from the login screen's policy page.
		assertOpensPage(ZalleRen_ServiceTermActivity.class, "u9game_term_webview", "https://sdk.vendor.example/h5game/userAgreement.html");
		tap(phone, "hy_switch_register_common_btn");
		tapLink(v(openNext(ZalleRen_Login_Activity.class), "hy_login_agree_tv"));
		assertOpensPage(ZalleRen_ServiceTermActivity.class, "u9game_term_webview", "https://sdk.example/h5game/userAgreement.html");
	}
}
