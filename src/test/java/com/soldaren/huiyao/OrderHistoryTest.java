/*
 * Checks the order list reached from the user centre. Orders made through PayItem show up ten to a
 * page, in the order the server lists them. The first row's number can be copied, and pulling up
 * past the last row loads the next page. openOrders and pull drive the screen the way a user
 * would. Each test waits on the list's count because pages arrive from the server in the
 * background. The last test stops the server to show that a failed page request does not block the
 * next pull.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.floats.ZalleRen_FloatOrderInfoActivity;
import com.mironia.bean.HyOrderInfo;
import com.mironia.utils.HY_Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

public class OrderHistoryTest extends GameTestBase {

	/** The user centre (as the float ball opens it), then its order row. */
	private ZalleRen_FloatOrderInfoActivity openOrders() {
		// setup takes the centre through create, start and resume, so its views exist before the
		// click.
		ZalleRen_FloatGameCenter centre = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
		click(centre.findViewById(HY_Utils.getId(centre, "u9pay_float_order_info")));
		return openNext(ZalleRen_FloatOrderInfoActivity.class);
	}

	private static View view(ZalleRen_FloatOrderInfoActivity screen, String name) {
		return screen.findViewById(HY_Utils.getId(screen, name));
	}

	/** Scrolls the list to its end and pulls it up past its last row. */
	private static void pull(ZalleRen_FloatOrderInfoActivity screen, ListView list) {
		// Selecting the last row scrolls the list to its end, and idling lays it out so the
		// refresh layout sees the list at its bottom.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = view(screen, "hy_refreshLayout");
		// A press at y 400 released 10 ms later at y 100 makes a 300 px upward pull.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void orderRowShowsTheUsersOrdersTenAPageAndCopiesAnOrderId() throws Exception {
		login(newAccount());
		String guid = event("NotifyLogin").getString("user_id");
		// Eleven orders are one more than a page, so a second page exists.
		for (int i = 0; i < 11; i++) {
			game.GetImplInst().PayItem(PayTest.ITEM);
		}
		waitFor(() -> server.ordersOf(guid).size() == 11);
		List<String> orders = server.ordersOf(guid);

		ZalleRen_FloatOrderInfoActivity screen = openOrders();
		ListView list = (ListView) view(screen, "lv_order_list");
		waitFor(() -> list.getCount() == 10);
		// Idling lays out the rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0);
		assertEquals(orders.get(0), ((TextView) first.findViewById(HY_Utils.getId(screen, "hy_order_number"))).getText());
		// The amount shows the real_price of PayTest.ITEM.
		assertEquals("19.99", ((TextView) first.findViewById(HY_Utils.getId(screen, "hy_order_money"))).getText());
		assertEquals(View.GONE, view(screen, "hy_no_order_info_tv").getVisibility());

		first.findViewById(HY_Utils.getId(screen, "hy_order_number_copy")).performClick();
		assertEquals(orders.get(0), ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		// Copying puts the order id on the clipboard and confirms it with a toast.
		assertEquals(HY_Utils.getStringId(screen, "u9pay_copied_clipboard"), ShadowToast.getTextOfLatestToast());

		pull(screen, list);
		// The pull loads the second page, which holds only the eleventh order.
		waitFor(() -> list.getCount() == 11);
		assertEquals(orders.get(10), ((HyOrderInfo) list.getItemAtPosition(10)).id);
		pull(screen, list);
		// With nothing left, a further pull only shows the no-more-data toast.
		assertEquals(HY_Utils.getStringId(screen, "zalleren_no_more_data"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithNoOrdersSeesTheEmptyHint() throws Exception {
		login(newAccount());
		ZalleRen_FloatOrderInfoActivity screen = openOrders();
		// A user with no orders gets the empty hint and an empty list.
		waitFor(() -> view(screen, "hy_no_order_info_tv").getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) view(screen, "lv_order_list")).getCount());
	}

	/** The order list requests that could not reach the server. */
	private static long failedRequests() {
		// Counts error logs under the HttpUtils tag that name the order list path, one for each
		// request that fails.
		return ShadowLog.getLogsForTag("HttpUtils").stream()
				.filter(log -> log.type == Log.ERROR && log.msg.contains("/hy/order_list")).count();
	}

	@Test
	public void aPullThatCannotReachTheServerLetsTheNextPullLoad() throws Exception {
		login(newAccount());
		String guid = event("NotifyLogin").getString("user_id");
		for (int i = 0; i < 11; i++) {
			game.GetImplInst().PayItem(PayTest.ITEM);
		}
		waitFor(() -> server.ordersOf(guid).size() == 11);
		ZalleRen_FloatOrderInfoActivity screen = openOrders();
		ListView list = (ListView) view(screen, "lv_order_list");
		waitFor(() -> list.getCount() == 10);
		// The port is kept so the server can come back at the same address.
		int port = server.port();
		server.stop();
		try {
			pull(screen, list);
			// Each pull makes one failed request; the second count shows that the first failure
			// did not stop later pulls from requesting.
			waitFor(() -> failedRequests() == 1);
			pull(screen, list);
			waitFor(() -> failedRequests() == 2);
		} finally {
			// Restarts the server on the old port even if a wait fails.
			server = StubServer.start(port);
		}
	}
}
