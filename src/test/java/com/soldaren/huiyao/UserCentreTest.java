/*
 * Tests the float ball's user centre and its dialogs against the test server reached through
 * JobTestBase. Most tests create and log in a fresh account, then build ZalleRen_FloatGameCenter.
 * The centre fills in the user's data after it opens, so checks wait on a view's text or
 * visibility before tapping. started drains queued intents before a tap so the one it returns
 * comes from that tap, and dialog runs pending main-looper work before looking a fragment up by
 * tag. confirmPassword fills the check dialog that protected rows open first.
 * HY_Constants.OPEN_REAL_NAME_AUTH is a static flag, and each test that sets it to 1 sets it back
 * to 0.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hy.gametools.utils.Constants;
import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.floats.ZalleRen_FloatOrderInfoActivity;
import com.mironia.activity.floats.ZalleRen_GetUserInfo;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.dialog.floats.HY_ShowNoticeUtil;
import com.mironia.dialog.floats.MenuInfo;
import com.mironia.dialog.floats.ZalleRen_FloatDialogFragment;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The float ball's user centre, its password and e-mail dialogs, the menu and notice dialogs. */
public class UserCentreTest extends JobTestBase {
	/**
	 * The name of the account the current test created, compared against the name the centre
	 * shows.
	 */
	private String account;

	/**
	 * The account is new and logged in before the centre is built; the tests then confirm with
	 * secret1, the password whose hash the menu test finds in the posted form.
	 */
	private ZalleRen_FloatGameCenter openCentre() throws Exception {
		account = newAccount();
		login(account);
		return Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
	}

	private static void waitForText(Activity screen, String id, String text) {
		// The view is looked up and its text read again on each check, so text filled in later is
		// seen.
		waitFor(() -> text.equals(((TextView) v(screen, id)).getText().toString()));
	}

	/** The Activity a tap on the view starts. */
	private static Intent started(View view) {
		// Pops every Intent still queued; without this an Intent started earlier would be returned
		// instead of the one the tap started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		click(view);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static DialogFragment dialog(Activity host, String tag) {
		// Running the main looper's pending work commits the fragment transaction of a dialog just
		// shown; the lookup returns null when no fragment has the tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
	}

	/** Confirms the account's password in the check dialog. */
	private static void confirmPassword(Activity host, String password) {
		// The check dialog is found by its tag checkDialog, and the field by a resource id
		// resolved through HY_Utils.getId.
		View check = dialog(host, "checkDialog").getDialog().findViewById(HY_Utils.getId(host, "hy_password"));
		((TextView) check).setText(password);
		// The confirm button is found from the field's root view, so it is the one in the same
		// dialog window.
		click(check.getRootView().findViewById(HY_Utils.getId(host, "hy_confirm_btn")));
	}

	@Test
	public void centreShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
		ZalleRen_FloatGameCenter centre = openCentre();
		waitForText(centre, "hy_center_user_name", "用户名： " + account);
		// The rows start the login screen with these type extras: 10 for binding a phone, 12 for
		// product information and 5 for logging out.
		assertEquals(10, started(v(centre, "u9pay_float_center_bindphone_layout")).getIntExtra("type", -1));
		assertEquals(12, started(v(centre, "u9pay_float_center_product_information_layout")).getIntExtra("type", -1));
		Intent forum = started(v(centre, "u9pay_float_center_product_bbs_layout"));
		assertEquals(ZalleRen_FloatBBSActivity.class.getName(), forum.getComponent().getClassName());
		// The forum address comes from the logged-in user's data, while the customer-service
		// address is a fixed constant.
		assertEquals(ZalleRen_SDK.mUser.getBBSUrl(), forum.getStringExtra("url"));
		Intent service = started(v(centre, "u9pay_float_contact_service_layout"));
		assertEquals(ZalleRen_FloatCustomerService.class.getName(), service.getComponent().getClassName());
		assertEquals(Constants.FB_CS_URL, service.getStringExtra("url"));
		assertEquals(ZalleRen_FloatOrderInfoActivity.class.getName(),
				started(v(centre, "u9pay_float_order_info")).getComponent().getClassName());
		assertEquals(5, started(v(centre, "u9pay_float_center_logout")).getIntExtra("type", -1));
		// The logout row also closes the centre.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void realNameRowShowsWithAuthOnUntilThePlayerHasARecord() throws Exception {
		account = newAccount();
		login(account);
		HY_Constants.OPEN_REAL_NAME_AUTH = "1";
		try {
			ZalleRen_FloatGameCenter centre = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
			// The row only appears once the centre has loaded the user and found no real-name
			// record.
			waitFor(() -> v(centre, "u9pay_float_center_product_realName_layout").getVisibility() == View.VISIBLE);
			Intent check = started(v(centre, "u9pay_float_center_product_realName_layout"));
			// Type 16 makes the login screen built from this Intent show the real-name form.
			assertEquals(16, check.getIntExtra("type", -1));
			ZalleRen_Login_Activity record = Robolectric.buildActivity(ZalleRen_Login_Activity.class, check).setup().get();
			type(record, "hy_authentication_name", "Li Lei");
			type(record, "hy_authentication_number", "110101199003071234");
			tap(record, "hy_authentication_refer");
			// A submitted record closes the form.
			assertTrue(record.isFinishing());

			ZalleRen_FloatGameCenter again = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
			// The password row becoming visible shows that the new centre has loaded the user, so
			// the hidden real-name row reflects the record just saved.
			waitFor(() -> v(again, "u9pay_float_center_password_layout").getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, v(again, "u9pay_float_center_product_realName_layout").getVisibility());
		} finally {
			HY_Constants.OPEN_REAL_NAME_AUTH = "0";
		}
	}

	@Test
	public void passwordChangeOpensAfterThePasswordCheck() throws Exception {
		ZalleRen_FloatGameCenter centre = openCentre();
		waitFor(() -> v(centre, "u9pay_float_center_password_layout").getVisibility() == View.VISIBLE);
		click(v(centre, "u9pay_float_center_password_layout"));
		confirmPassword(centre, "wrong1");
		// A wrong password only shows the error toast; the same dialog stays up, so the right
		// password can be entered in it next.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		confirmPassword(centre, "secret1");
		// peekNextStartedActivity waits without taking the Intent from the queue, so the next line
		// still reads it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void boundPhoneShowsAndPasswordChangeGoesByPhone() throws Exception {
		account = newAccount();
		login(account);
		String mobile = newMobile();
		// The phone is bound directly at the server: a code is requested for the number, then the
		// code the server issued is sent back with the user's id and token.
		post("/sdk/phone_code", "action=bind_mobile&mobile=" + mobile);
		post("/sdk/bind_phone", "guid=" + ZalleRen_SDK.mUser.getUserId() + "&token=" + ZalleRen_SDK.mUser.getToken()
				+ "&mobile=" + mobile + "&code=" + server.codeFor(mobile));
		ZalleRen_FloatGameCenter centre = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
		waitForText(centre, "u9pay_float_isbindphone", "已绑定");
		// The bound label uses the green colour resource, resolved by name and type through
		// HY_Utils.getId.
		assertEquals(centre.getResources().getColor(HY_Utils.getId(centre, "hy_login_btn_green", "color")),
				((TextView) v(centre, "u9pay_float_isbindphone")).getCurrentTextColor());
		click(v(centre, "u9pay_float_center_bindphone_layout"));
		// Once a phone is bound, its row starts nothing.
		assertTrue(nothingStarted());
		click(v(centre, "u9pay_float_center_password_layout"));
		confirmPassword(centre, "secret1");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// With a bound phone, the password change opens type 11 and carries the number, where an
		// account without one gets type 2.
		assertEquals(11, reset.getIntExtra("type", -1));
		assertEquals(mobile, reset.getStringExtra("mobile"));
	}

	@Test
	public void eMailIsBoundAfterThePasswordCheck() throws Exception {
		ZalleRen_FloatGameCenter centre = openCentre();
		waitFor(() -> v(centre, "u9pay_float_email").getVisibility() == View.VISIBLE);
		click(v(centre, "u9pay_float_email"));
		confirmPassword(centre, "secret1");
		// The e-mail dialog opens only after the password check has answered.
		waitFor(() -> dialog(centre, "tieEmailDialog") != null);
		View tie = dialog(centre, "tieEmailDialog").getDialog().getWindow().getDecorView();
		TextView email = tie.findViewById(HY_Utils.getId(centre, "hy_edit_email"));
		email.setText("not-an-address");
		click(tie.findViewById(HY_Utils.getId(centre, "hy_confirm_btn")));
		// An address that fails the format check is refused with a toast and nothing is sent.
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		email.setText("player.one@example.com");
		click(tie.findViewById(HY_Utils.getId(centre, "hy_confirm_btn")));
		waitForText(centre, "u9pay_email_tv", "player.one@example.com");
		// After binding, the row shows the address in red and can no longer be tapped.
		assertEquals(Color.RED, ((TextView) v(centre, "u9pay_email_tv")).getCurrentTextColor());
		assertFalse(v(centre, "u9pay_float_email").isClickable());
		// The server's user data now holds the address, so the binding was saved and not only
		// shown.
		assertTrue(post("/sdk/user_info", "guid=" + ZalleRen_SDK.mUser.getUserId() + "&token="
				+ ZalleRen_SDK.mUser.getToken()).toString().contains("player.one@example.com"));
	}

	@Test
	public void failedLookupClosesTheCentre() throws Exception {
		account = newAccount();
		login(account);
		// Replacing the token makes the centre's lookup fail.
		ZalleRen_SDK.mUser.setToken("expired");
		ZalleRen_FloatGameCenter centre = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
		waitFor(centre::isFinishing);
		// The centre closes on the failure and shows the network error toast.
		assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userDataLackingAKeyIsOneFailure() throws Exception {
		login(newAccount());
		// Port 0 lets the system pick a free port, read back through getAddress when the address
		// is built.
		HttpServer lookup = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lookup.createContext("/", exchange -> {
			// The reply has status 0 and a user object but lacks a key, and the lookup must report
			// that as a failure.
			byte[] answer = "{\"status\":0,\"message\":\"ok\",\"data\":{\"user\":{\"mobile\":\"\",\"username\":\"p\",\"cs_vip_level\":\"0\"}}}".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		lookup.start();
		List<String> outcomes = new ArrayList<String>();
		try {
			new ZalleRen_GetUserInfo().startWork(game, "http://127.0.0.1:" + lookup.getAddress().getPort() + "/", new ZalleRen_HttpCallback() {
				@Override
				public void onSuccess(ZalleRen_User user, String message) {
					outcomes.add("success");
				}

				@Override
				public void onFailed(String error, String message) {
					outcomes.add("failed");
				}
			});
			waitFor(() -> !outcomes.isEmpty());
		} finally {
			// stop(0) frees the port without waiting for open exchanges.
			lookup.stop(0);
		}
		// Exactly one callback ran, and it was onFailed.
		assertEquals(Arrays.asList("failed"), outcomes);
	}

	/** A WebView that keeps what it was posted (Robolectric's keeps only the pages it loaded). */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Only the latest post is kept: each postUrl call overwrites both fields.
		 */
		String url;
		String form;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			// The form bytes are decoded with the platform's default charset.
			this.form = new String(postData);
		}
	}

	@Test
	@Config(shadows = PostedWebView.class)
	public void menuDialogShowsTheUserThenEachEntrysPage() throws Exception {
		account = newAccount();
		login(account);
		HY_Constants.OPEN_REAL_NAME_AUTH = "1";
		ArrayList<MenuInfo> menu = new ArrayList<MenuInfo>();
		for (String title : new String[] { "用户", "活动", "礼包" }) {
			MenuInfo info = new MenuInfo();
			info.setTitle(title);
			// The redirect addresses end in the entry's position, so the three entries point at
			// menu/0, menu/1 and menu/2.
			info.setRedirect_url("http://127.0.0.1/menu/" + menu.size());
			menu.add(info);
		}
		ZalleRen_FloatDialogFragment menuDialog = new ZalleRen_FloatDialogFragment(game, menu);
		menuDialog.show(game.getFragmentManager(), "floatDialog");
		// Running the looper's pending work makes the dialog's window exist before its views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View page = menuDialog.getDialog().getWindow().getDecorView();
		// the first entry, the user: the same user data, and the real-name row for a user with no record
		assertEquals("用户", menuDialog.mTitle.getText().toString());
		// The user page fills in after opening, so the test waits until the name shown ends with
		// the account.
		waitFor(() -> ((TextView) page.findViewById(HY_Utils.getId(game, "hy_center_user_name"))).getText()
				.toString().endsWith(account));
		assertEquals(View.VISIBLE, page.findViewById(HY_Utils.getId(game, "u9pay_float_center_product_realName_layout")).getVisibility());
		// The flag is set back by hand here, with no finally, so a failure above leaves it at 1.
		HY_Constants.OPEN_REAL_NAME_AUTH = "0";

		// Position 1 is the second entry, whose page is posted to its redirect address rather than
		// loaded.
		menuDialog.mListView.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = page.findViewById(HY_Utils.getId(game, "hy_dialog_web"));
		// the page gets the player's details, the password among them, in a form: none is in its address
		PostedWebView posted = Shadow.extract(web);
		assertEquals("http://127.0.0.1/menu/1", posted.url);
		// The form starts with the app id, channel, user name and the MD5 of the password.
		assertTrue(posted.form.startsWith("app_id=1001&channel_id=101&user_name=" + account + "&pass_word=" + md5("secret1") + "&"));
		assertEquals(View.GONE, menuDialog.mSubTitle.getVisibility());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "api://copy?text=GIFT42");
		assertEquals("GIFT42", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "api://toast?text=hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		menuDialog.mListView.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The subtitle shows only for the third entry.
		assertEquals(View.VISIBLE, menuDialog.mSubTitle.getVisibility());
		click(menuDialog.mSubTitle);
		WebView box = page.findViewById(HY_Utils.getId(game, "hy_dialog_web"));
		assertEquals("http://127.0.0.1/menu/2", ((PostedWebView) Shadow.extract(box)).url);
		// Tapping the subtitle posts to the same address, with type=box added at the end of the
		// form.
		assertTrue(((PostedWebView) Shadow.extract(box)).form.endsWith("&type=box"));
	}

	@Test
	public void noticeDialogShowsItsPageUntilItsButton() throws Exception {
		HY_ShowNoticeUtil.showLoginNotice(game, "http://127.0.0.1/notice.html");
		// The notice is shown under the same tag, floatDialog, as the menu dialog.
		DialogFragment notice = dialog(game, "floatDialog");
		View page = notice.getDialog().getWindow().getDecorView();
		assertEquals("http://127.0.0.1/notice.html",
				shadowOf((WebView) page.findViewById(HY_Utils.getId(game, "hy_notice_webview"))).getLastLoadedUrl());
		click(page.findViewById(HY_Utils.getId(game, "hy_notice_btn")));
		// The notice's button removes the dialog fragment, so the lookup by tag finds nothing.
		assertTrue(dialog(game, "floatDialog") == null);
	}

	@Test
	public void noticeDialogComesBackWithItsScreenAndKeepsNoPageOnceClosed() throws Exception {
		// A plain Activity hosts the notice, so only the fragment's own state brings it back after
		// recreate.
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		HY_ShowNoticeUtil.showLoginNotice(host.get(), "http://127.0.0.1/notice.html");
		dialog(host.get(), "floatDialog");
		// the screen made anew, as after its process was ended: the dialog comes back with its page
		host.recreate();
		View page = dialog(host.get(), "floatDialog").getDialog().getWindow().getDecorView();
		// Only a weak reference is kept, so the test itself does not keep the WebView reachable.
		WeakReference<View> web = new WeakReference<View>(page.findViewById(HY_Utils.getId(game, "hy_notice_webview")));
		assertEquals("http://127.0.0.1/notice.html", shadowOf((WebView) web.get()).getLastLoadedUrl());
		click(page.findViewById(HY_Utils.getId(game, "hy_notice_btn")));
		host.pause().stop().destroy();
		// once closed nothing keeps its page (but Robolectric, which keeps each dialog it showed)
		page = null;
		// Clears the shadow's list of shown dialogs, which would otherwise keep the page
		// reachable.
		ShadowDialog.reset();
		// Collects up to 20 times with 10 ms pauses, about 200 ms at most, and stops as soon as
		// the reference is cleared.
		for (int i = 0; i < 20 && web.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(web.get());
	}
}
