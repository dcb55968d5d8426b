/*
 * Drives the account screens end to end against the local stub server. It covers picking and
 * deleting saved accounts, mailing a forgotten password, changing and resetting passwords, binding
 * a phone, the real-name check and the product-information list. Each test either calls the game's
 * Login() and opens the Activity it started, or opens the login Activity directly through open()
 * with a numbered type. The test then types into views found by resource name and taps them. Raw
 * form posts set up or check server state, and HY_Utils.getData reads back what the client stored.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends JobTestBase {

	@Test
	public void savedAccountsArePickedFromTheListAndDeletedAfterAsking() throws Exception {
		// AccountInfo holds a JSON map from account name to password, and Account holds the
		// last-used name. The screen is therefore expected to open already filled with bert02 and
		// pb.
		HY_Utils.storageData(game, "AccountInfo", new JSONObject().put("anna01", "pa").put("bert02", "pb"));
		HY_Utils.storageData(game, "Account", "bert02");
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		EditText user = v(screen, "hy_edit_user"), password = v(screen, "hy_edit_password");
		assertEquals("bert02", user.getText().toString());
		assertEquals("pb", password.getText().toString());
		tap(screen, "hy_login_account_more_btn");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		Adapter rows = list.getAdapter();
		// The test expects the first row to be anna01. Tapping that row's name view puts both its
		// name and its password into the fields.
		click(rows.getView(0, null, list).findViewById(HY_Utils.getId(screen, "u9_login_account_list")));
		assertEquals("anna01", user.getText().toString());
		assertEquals("pa", password.getText().toString());

		tap(screen, "hy_login_account_more_btn");
		// Deleting row 1, the account currently chosen, does not delete at once. It shows a dialog
		// first.
		click(rows.getView(1, null, list).findViewById(HY_Utils.getId(screen, "u9_login_delect_account")));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// On this dialog the negative button is the one that deletes. After the tap, AccountInfo
		// keeps only anna01, Account falls back to it and the field shows it.
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("{\"anna01\":\"pa\"}", HY_Utils.getData(game, "AccountInfo", ""));
		assertEquals("anna01", HY_Utils.getData(game, "Account", ""));
		assertEquals("anna01", user.getText().toString());
		// rows is the adapter captured earlier, so its count dropping to 1 shows that the same
		// adapter was updated in place.
		assertEquals(1, rows.getCount());
	}

	@Test
	public void forgotPasswordMailsANewPassword() throws Exception {
		String account = newAccount();
		// The test logs in over HTTP directly to get the guid and token. check_password step 2
		// then registers a mail address with the server, so a reset has somewhere to go.
		JSONObject user = post("/sdk/login", "username=" + account + "&password=" + md5("secret1")).getJSONObject("data");
		post("/sdk/check_password", "step=2&email=me@mail.example&guid=" + user.getString("guid") + "&token=" + user.getString("token"));
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		tap(screen, "hy_login_password_forgotten");
		DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("sendEmailDialog");
		((EditText) dialog.getDialog().findViewById(HY_Utils.getId(screen, "hy_user"))).setText(account);
		click(dialog.getDialog().findViewById(HY_Utils.getId(screen, "hy_password_revise_btn")));
		// The mail is sent asynchronously. waitFor runs the main looper until the server has
		// recorded mail for the account, and then until the dialog is dismissed.
		waitFor(() -> server.mailFor(account) != null);
		waitFor(() -> dialog.getDialog() == null);
		assertEquals(HY_Utils.getStringId(screen, "zalleren_forgotten_email_success"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.mailFor(account).startsWith("To: me@mail.example"));
	}

	@Test
	public void changePasswordOnTheServer() throws Exception {
		String account = newAccount();
		// A logged-in user must exist before the screen opened with open(2, null) can send the
		// change.
		login(account);
		ZalleRen_Login_Activity screen = open(2, null);
		type(screen, "hy_edit_old_password", "secret1");
		type(screen, "hy_edit_password", "secret2");
		type(screen, "hy_edit_new_password", "secret2");
		tap(screen, "hy_password_revise_btn");
		waitFor(screen::isFinishing);
		assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
		// Status 0 on a fresh login with the new hash proves the server changed the password. The
		// next line checks that the saved copy now holds the MD5 of the new password too.
		assertEquals(0, post("/sdk/login", "username=" + account + "&password=" + md5("secret2")).getInt("status"));
		assertEquals(md5("secret2"), new JSONObject(HY_Utils.getData(game, "AccountInfo", "")).getString(account));
	}

	@Test
	public void resetPasswordByPhone() throws Exception {
		String mobile = newMobile();
		// Requesting a register code and logging in with it gives this mobile an account before
		// the reset starts.
		post("/sdk/phone_code", "action=register&mobile=" + mobile);
		post("/sdk/phone_login", "mobile=" + mobile + "&code=" + server.codeFor(mobile));
		ZalleRen_Login_Activity screen = open(11, mobile);
		assertEquals(mobile, ((TextView) v(screen, "hy_edit_user_phone")).getText().toString());
		tap(screen, "hy_get_phone_key");
		// The code sent for registering is kept, so the wait can tell when the screen's own
		// request has produced a different code. Typing the stale code would fail the reset.
		String old = server.codeFor(mobile);
		waitFor(() -> !old.equals(server.codeFor(mobile)));
		type(screen, "hy_edit_phone_key", server.codeFor(mobile));
		type(screen, "hy_edit_password_phone", "fresh77");
		tap(screen, "hy_login_register_btn");
		waitFor(screen::isFinishing);
		assertEquals(0, post("/sdk/login", "username=" + mobile + "&password=" + md5("fresh77")).getInt("status"));
	}

	@Test
	public void bindPhone() throws Exception {
		login(newAccount());
		ZalleRen_Login_Activity screen = open(10, null);
		String mobile = newMobile();
		type(screen, "hy_edit_user_phone", mobile);
		tap(screen, "hy_get_phone_key");
		waitFor(() -> server.codeFor(mobile) != null);
		type(screen, "hy_edit_phone_key", server.codeFor(mobile));
		tap(screen, "hy_login_register_btn");
		waitFor(screen::isFinishing);
		assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mobile, ZalleRen_SDK.mUser.getMobile());
	}

	@Test
	public void realNameCheckAfterRegisteringAndFromTheUserCentre() throws Exception {
		// The stub server reads this property. The finally block clears it and resets the static
		// HY_Constants.OPEN_REAL_NAME_AUTH, because GameTestBase resets neither of them between
		// tests.
		System.setProperty("stubserver.openRealNameAuth", "1");
		try {
			game.GetImplInst().Login();
			ZalleRen_Login_Activity register = open(1, null);
			// The nanoTime suffix keeps the name from clashing with accounts that earlier tests
			// registered on the shared static server.
			String name = "real" + System.nanoTime() % 100000000;
			type(register, "hy_edit_user", name);
			type(register, "hy_edit_password", "secret1");
			((CheckBox) v(register, "hy_login_cb")).setChecked(true);
			tap(register, "hy_login_btn");
			waitFor(register::isFinishing);
			// Registering does not yet report NotifyLogin. Only submitting the check that opens
			// next leads to NotifyLogin with result_code 100.
			assertNull(event("NotifyLogin"));
			ZalleRen_Login_Activity check = openNext(ZalleRen_Login_Activity.class);
			type(check, "hy_authentication_name", "Li Lei");
			type(check, "hy_authentication_number", "110101199003071234");
			tap(check, "hy_authentication_refer");
			awaitEvent("NotifyLogin", 100);
			assertEquals("110101199003071234", new JSONObject(HY_Utils.getData(game, "RealName_Data", "")).getString(name));

			// Clearing the messages lets the last assertion see only what the user-centre check
			// sends.
			UnityPlayer.messages.clear();
			ZalleRen_Login_Activity centre = open(16, null);
			type(centre, "hy_authentication_name", "Li Lei");
			type(centre, "hy_authentication_number", "11010119900307123X");
			tap(centre, "hy_authentication_refer");
			// No wait is needed here: the user-centre check finishes its screen synchronously. It
			// overwrites the stored number under the same account name without notifying Unity.
			assertTrue(centre.isFinishing());
			assertEquals("11010119900307123X", new JSONObject(HY_Utils.getData(game, "RealName_Data", "")).getString(name));
			assertNull(event("NotifyLogin"));
		} finally {
			System.clearProperty("stubserver.openRealNameAuth");
			HY_Constants.OPEN_REAL_NAME_AUTH = "0";
		}
	}

	@Test
	public void productInformationListsTheAccountAndALongPressCopies() throws Exception {
		String account = newAccount();
		login(account);
		ZalleRen_Login_Activity screen = open(12, null);
		ListView list = v(screen, "hy_product_info_listview");
		// The list is filled by an asynchronous request, so the adapter is absent at first.
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(HY_Utils.getId(screen, "hy_product_info_group_value"))).getText().toString().contains(account));
		// The test calls the long-press listener directly on row 0, which should copy the account
		// name to the clipboard.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(account, clipboard.getText().toString());
		assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}
}
