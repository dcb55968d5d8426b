package com.soldaren.huiyao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: does Unity's part and no more. MainActivity starts (its onCreate runs the
 * SDK's init), then Unity calls InitSDK() and Login(); each event Unity receives is printed by the
 * Unity stand-in, and the screen Login opened is printed here.
 */
public class StartExample extends GameTestBase {

	@Test
	public void start() throws Exception {
		// GameTestBase started MainActivity and called InitSDK(), as Unity does
		awaitEvent("NotifyInitFinish", 100);
		game.GetImplInst().Login();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("Login() opened " + login.getComponent().getClassName() + " (type "
				+ login.getIntExtra("type", -1) + ")");
		System.out.println("Unity received " + UnityPlayer.messages.size() + " event(s)");
	}
}
