/*
 * Checks SubmitGameData: the role fields are copied into the static fields of ZalleRen_RoleInfo
 * and HY_GameRoleInfo, and data types 1 and 2 are passed on as AppsFlyer events recorded in
 * AppsFlyerLib.events. A malformed number in the type or balance must leave both the kept role and
 * the events as they were.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.appsflyer.AppsFlyerLib;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.utils.HY_Utils;

import org.junit.Test;

public class RoleDataTest extends GameTestBase {

	private void submit(String type, String balance) {
		// role_id is r plus the data type, so each submit's role can be told apart, e.g. type 2
		// gives r2.
		game.GetImplInst().SubmitGameData("{\"data_type\":\"" + type + "\",\"role_id\":\"r" + type
				+ "\",\"role_name\":\"Ouyang\",\"role_level\":\"11\",\"server_id\":\"1358\",\"server_name\":\"Zone 1\","
				+ "\"saved_balance\":\"" + balance + "\",\"vip_level\":\"3\",\"party_name\":\"Beggars\"}");
	}

	@Test
	public void submitGameDataKeepsTheRoleAndHandsCreateRoleToAppsFlyer() throws Exception {
		login(newAccount());
		submit("1", "30");
		assertEquals("r1", ZalleRen_RoleInfo.roleId);
		assertEquals("r1", HY_GameRoleInfo.roleId);
		assertEquals(1, ZalleRen_RoleInfo.typeId);
		assertEquals(30, ZalleRen_RoleInfo.balance);
		assertEquals("Ouyang 11 1358 Zone 1 3 Beggars", String.join(" ", ZalleRen_RoleInfo.roleName, ZalleRen_RoleInfo.roleLevel,
				ZalleRen_RoleInfo.zoneId, ZalleRen_RoleInfo.zoneName, ZalleRen_RoleInfo.vip, ZalleRen_RoleInfo.partyName));
		// LOGIN comes from the earlier login, and CREATE_ROLE comes from data type 1.
		assertEquals("[" + AppsFlyerActionHelper.LOGIN + ", " + AppsFlyerActionHelper.CREATE_ROLE + "]",
				AppsFlyerLib.events.toString());
	}

	@Test
	public void onlyCreateRoleAndGuideEndAreEventsAndBadNumbersSendNothing() {
		submit("3", "0");
		submit("2", "0");
		assertEquals("r2", ZalleRen_RoleInfo.roleId);
		// Type 3 sends no event, while type 2 sends ROLE_GUIDEEND.
		assertEquals("[" + AppsFlyerActionHelper.ROLE_GUIDEEND + "]", AppsFlyerLib.events.toString());
		// A type of 1.5 or a balance of 9.5 may throw NumberFormatException. Either way, the kept
		// type, role and single event must stay as the type-2 submit left them.
		for (String[] bad : new String[][] {{"1.5", "0"}, {"1", "9.5"}}) {
			try {
				submit(bad[0], bad[1]);
			} catch (NumberFormatException expected) {
			}
			assertEquals(2, ZalleRen_RoleInfo.typeId);
			assertEquals("r2", ZalleRen_RoleInfo.roleId);
			assertEquals(1, AppsFlyerLib.events.size());
		}
	}

	@Test
	public void quickRegistrationHandsTheRegistrationEventToAppsFlyer() {
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		((CheckBox) screen.findViewById(HY_Utils.getId(screen, "hy_login_cb"))).setChecked(true);
		click(screen.findViewById(HY_Utils.getId(screen, "hy_login_quick_btn")));
		// A quick registration adds REGISTER to the recorded events.
		waitFor(() -> AppsFlyerLib.events.contains(AppsFlyerActionHelper.REGISTER));
	}
}
