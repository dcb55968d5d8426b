/*
 * Checks the login screen's input rules and the HTTP helpers' guard against overlapping requests.
 * The login button checks, in order, the agreement box, an empty account and then the password
 * length. The account field is cut to 32 characters with a warning toast, and the phone field to
 * 11 digits silently. A second request on a busy helper gets no answer. Server refusals appear as
 * toasts on the register, change-password and bind-phone screens.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;

import com.mironia.activity.login.ZalleRen_AuthenticationHttp;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.activity.login.ZalleRen_LoginHttp;
import com.mironia.activity.login.ZalleRen_PhoneHttp;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginRulesTest extends JobTestBase {

	@Test
	public void theLoginButtonWantsTheAgreementAnAccountAndSixCharacters() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		type(screen, "hy_edit_user", "someone");
		type(screen, "hy_edit_password", "secret1");
		tap(screen, "hy_login_btn");
		// The agreement is checked first, so this toast appears even though the account and
		// password are valid.
		assertEquals("Agree to the Terms of Service", ShadowToast.getTextOfLatestToast());
		((CheckBox) v(screen, "hy_login_cb")).setChecked(true);
		type(screen, "hy_edit_user", "");
		tap(screen, "hy_login_btn");
		assertEquals("Please enter your account password", ShadowToast.getTextOfLatestToast());
		type(screen, "hy_edit_user", "someone");
		// Five characters are refused, while the seven in "secret1" pass. The screen stays open
		// after all three refusals.
		type(screen, "hy_edit_password", "12345");
		tap(screen, "hy_login_btn");
		assertEquals(HY_Utils.getStringId(screen, "u9pay_max_password_show"), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void fieldsAreCutToTheirLengthWithTheirWarning() throws Exception {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		EditText user = v(screen, "hy_edit_user");
		user.setText("a".repeat(40));
		assertEquals("a".repeat(32), user.getText().toString());
		assertEquals(HY_Utils.getStringId(screen, "zalleren_account_length"), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Replacing five characters with seven would give 34. The field keeps only "bbbbb" of the
		// insertion, so 5 + 27 = 32, and shows the warning again.
		user.getText().replace(0, 5, "bbbbbbb");
		assertEquals("bbbbb" + "a".repeat(27), user.getText().toString());
		assertEquals(HY_Utils.getStringId(screen, "zalleren_account_length"), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Exactly 32 characters are accepted without a toast. The phone field's silent cut to 11
		// digits is then checked against that quiet state.
		user.setText("c".repeat(32));
		assertEquals(32, user.length());
		tap(screen, "hy_register_phone_btn");
		EditText phone = v(openNext(ZalleRen_Login_Activity.class), "hy_edit_user_phone");
		phone.setText("139123456789999");
		assertEquals("13912345678", phone.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts every answer, success or failure alike, so the test can tell whether a request got
	 * any reply.
	 */
	static class Answers implements ZalleRen_HttpCallback {
		int count;

		@Override
		public void onSuccess(ZalleRen_User user, String data) {
			count++;
		}

		@Override
		public void onFailed(String code, String message) {
			count++;
		}
	}

	@Test
	public void aRequestWhileOneIsInFlightIsDropped() throws Exception {
		ZalleRen_AccountInfo info = new ZalleRen_AccountInfo();
		info.setAccount(newAccount());
		info.setPassword(md5("secret1"));
		Answers first = new Answers(), second = new Answers(), third = new Answers();
		ZalleRen_LoginHttp login = new ZalleRen_LoginHttp();
		// Each helper is started twice in a row. Only the first call of each pair is answered, so
		// first reaches 3 and second stays at 0.
		login.startWork(game, HY_Constants.URL_LOGIN, info, null, first);
		login.startWork(game, HY_Constants.URL_LOGIN, info, null, second);
		ZalleRen_AuthenticationHttp auth = new ZalleRen_AuthenticationHttp();
		auth.startWork(game, HY_Constants.URL_LOGIN, info, null, first);
		auth.startWork(game, HY_Constants.URL_LOGIN, info, null, second);
		ZalleRen_PhoneHttp phone = new ZalleRen_PhoneHttp();
		phone.startWork(game, HY_Constants.URL_PHONE_GET, ZalleRen_HttpUtils.getHYHttpRequest(game), null, first);
		phone.startWork(game, HY_Constants.URL_PHONE_GET, ZalleRen_HttpUtils.getHYHttpRequest(game), null, second);
		waitFor(() -> first.count == 3);
		assertEquals(0, second.count);
		// Once a helper has answered, it accepts a new request again, so third also reaches 3.
		login.startWork(game, HY_Constants.URL_LOGIN, info, null, third);
		auth.startWork(game, HY_Constants.URL_LOGIN, info, null, third);
		phone.startWork(game, HY_Constants.URL_PHONE_GET, ZalleRen_HttpUtils.getHYHttpRequest(game), null, third);
		waitFor(() -> third.count == 3);
	}

	@Test
	public void theServersRefusalsReachTheUserAsToasts() throws Exception {
		String account = newAccount();
		login(account);
		// Registering the name that login() just used makes the server refuse it, and the register
		// screen stays open.
		ZalleRen_Login_Activity register = open(1, null);
		type(register, "hy_edit_user", account);
		type(register, "hy_edit_password", "secret1");
		((CheckBox) v(register, "hy_login_cb")).setChecked(true);
		tap(register, "hy_login_btn");
		waitFor(() -> "username already taken".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());

		ZalleRen_Login_Activity password = open(2, null);
		type(password, "hy_edit_old_password", "notmine");
		type(password, "hy_edit_password", "secret2");
		type(password, "hy_edit_new_password", "secret2");
		tap(password, "hy_password_revise_btn");
		waitFor(() -> "old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

		ZalleRen_Login_Activity bind = open(10, null);
		type(bind, "hy_edit_user_phone", newMobile());
		// No code was ever requested for this number, so the server answers with its wrong-code
		// message and the bind screen stays open.
		type(bind, "hy_edit_phone_key", "000000");
		tap(bind, "hy_login_register_btn");
		waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
	}
}
