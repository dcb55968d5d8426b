package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.utils.HY_Constants;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void mainActivityInitialisesTheChannelAndInitSdkAnswers100() throws Exception {
		// the SDK read its settings and the server's init answered (device id from the server)
		assertEquals("1001", HY_Constants.APPID);
		assertEquals("101", HY_Constants.CHANNEL_CODE);
		waitFor(() -> !HY_SimResolve.deviceId.isEmpty());
		assertEquals(100, awaitEvent("NotifyInitFinish", 100).getInt("result_code"));
		assertFalse(game.isFinishing());
	}
}
