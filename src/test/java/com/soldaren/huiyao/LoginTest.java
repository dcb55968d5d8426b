package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mironia.activity.login.ZalleRen_Login_Activity;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTestBase {

	@Test
	public void accountAndPasswordLoginReachesUnity() throws Exception {
		String account = newAccount();
		ZalleRen_Login_Activity screen = login(account);
		JSONObject notify = event("NotifyLogin");
		assertEquals(100, notify.getInt("result_code"));
		assertTrue(notify.getString("user_id").length() > 0);
		assertTrue(notify.getString("session_id").length() > 0);
		assertTrue(screen.isFinishing());
	}
}
