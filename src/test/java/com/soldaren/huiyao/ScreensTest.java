/*
 * Opens each login screen type and float activity with Robolectric, then shows each dialog, so an
 * error while building any of them fails the test. Order matters. Types 0, 1, 4, 15 and 16 open
 * before login and the remaining types after it. ZalleRen_SDK.mPayParams is set before the game
 * centre opens. The float dialog is shown last, and its second menu entry and subtitle are clicked
 * until a child fragment fills hy_dialog_framelayout.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.floats.ZalleRen_FloatOrderInfoActivity;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.activity.login.ZalleRen_GameCenter;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.dialog.floats.HY_ShowNoticeUtil;
import com.mironia.dialog.floats.MenuInfo;
import com.mironia.dialog.floats.ZalleRenCheckDialog;
import com.mironia.dialog.floats.ZalleRenSendEmailDialog;
import com.mironia.dialog.floats.ZalleRenTieEmailDialog;
import com.mironia.dialog.floats.ZalleRen_FloatDialogFragment;
import com.mironia.manager.ZalleRen_PayParams;
import com.mironia.manager.ZalleRen_SDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Every screen the code builds opens and finds each view it looks up. */
public class ScreensTest extends GameTestBase {

	private static Activity open(Class<? extends Activity> type, Object... extras) {
		Intent intent = new Intent();
		// Extras come in name and value pairs. An Integer becomes an int extra and anything else
		// is cast to String, e.g. ("type", 7, "account", "a") gives int type 7 and string account
		// a.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		// setup runs create, start and resume, and idling then runs the work those steps posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void show(Activity host, DialogFragment dialog) {
		dialog.show(host.getFragmentManager(), "dialog");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getDialog().isShowing());
	}

	@Test
	public void everyScreenOpens() throws Exception {
		for (int type : new int[] { 0, 1, 4, 15, 16 }) {
			open(ZalleRen_Login_Activity.class, "type", type);
		}
		login(newAccount());
		// Type 7 reads account and password extras, and type 11 below reads mobile.
		open(ZalleRen_Login_Activity.class, "type", 7, "account", "a", "password", "b");
		for (int type : new int[] { 2, 3, 10, 12, 13 }) {
			open(ZalleRen_Login_Activity.class, "type", type);
		}
		open(ZalleRen_Login_Activity.class, "type", 11, "mobile", "13900000000");
		ZalleRen_PayParams pay = new ZalleRen_PayParams();
		pay.setPayUrl("http://127.0.0.1/pay?order=1");
		// The game centres open with pay parameters that hold a pay URL.
		ZalleRen_SDK.mPayParams = pay;
		open(ZalleRen_GameCenter.class);
		Activity centre = open(ZalleRen_FloatGameCenter.class);
		open(ZalleRen_FloatOrderInfoActivity.class);
		open(ZalleRen_FloatBBSActivity.class, "url", "http://127.0.0.1/bbs");
		open(ZalleRen_FloatCustomerService.class, "url", "http://127.0.0.1/cs");
		open(ZalleRen_ServiceTermActivity.class, "url", "http://127.0.0.1/terms");

		show(centre, new ZalleRenCheckDialog(centre));
		show(centre, new ZalleRenSendEmailDialog(centre));
		show(centre, new ZalleRenTieEmailDialog(centre));
		HY_ShowNoticeUtil.showLoginNotice(centre, "http://127.0.0.1/notice");
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<MenuInfo> menu = new ArrayList<MenuInfo>();
		for (String title : new String[] { "用户", "礼包" }) {
			MenuInfo info = new MenuInfo();
			info.setTitle(title);
			info.setRedirect_url("http://127.0.0.1/" + title);
			menu.add(info);
		}
		ZalleRen_FloatDialogFragment dialog = new ZalleRen_FloatDialogFragment(centre, menu);
		show(centre, dialog);
		// Position 1 selects the second menu entry.
		dialog.onItemClick(dialog.mListView, null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// performClick returns true only when a click listener is attached to the subtitle.
		assertTrue(dialog.mSubTitle.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The subtitle click leaves a child fragment in the dialog's frame layout.
		assertNotNull(dialog.getChildFragmentManager().findFragmentById(
				com.mironia.utils.HY_Utils.getId(centre, "hy_dialog_framelayout")));
		open(ZalleRen_Login_Activity.class, "type", 5);
	}
}
