/*
 * Checks what the game's ExitGame() does. With a logged-in user who has both an exit picture and a
 * forum link from the stub server, it opens the login Activity with type 13 as a quit screen. In
 * the other cases tested, Unity receives NotifyExitGame with result_code 401 and the game keeps
 * running. Each test sets the stub server's bbsUrl and bbsPicUrl as system properties, and the
 * @After method clears them because the server is shared.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;
import com.soldaren.sdk.MoleUtil;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Base64;

public class ExitTest extends GameTestBase {
	/**
	 * These are the bytes the local picture server returns for /quit.png. The first test checks
	 * that the loaded bitmap is 1 wide.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
	/**
	 * Only the first test starts this server, so the teardown stops it only when it is non-null.
	 */
	private HttpServer pictures;

	@After
	public void resetServerSettings() {
		System.clearProperty("stubserver.bbsUrl");
		System.clearProperty("stubserver.bbsPicUrl");
		if (pictures != null) {
			pictures.stop(0);
		}
	}

	private static View view(Activity screen, String name) {
		return screen.findViewById(HY_Utils.getId(screen, name));
	}

	private ZalleRen_Login_Activity exitToQuitScreen() {
		game.GetImplInst().ExitGame();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		// The quit screen is the login Activity started with type 13.
		assertEquals(13, screen.getIntent().getIntExtra("type", 0));
		return screen;
	}

	private void assertExit401() throws Exception {
		// Clearing the messages first ensures the 401 that is read comes from this ExitGame call,
		// not from an earlier one.
		UnityPlayer.messages.clear();
		game.GetImplInst().ExitGame();
		assertEquals(401, event("NotifyExitGame").getInt("result_code"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitGameShowsTheQuitPictureAndQuitEndsTheGame() throws Exception {
		// Port 0 lets the system pick a free port. The picture URL is then built from the port the
		// server actually got.
		pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pictures.createContext("/quit.png", exchange -> {
			exchange.sendResponseHeaders(200, PNG.length);
			exchange.getResponseBody().write(PNG);
			exchange.close();
		});
		pictures.start();
		System.setProperty("stubserver.bbsPicUrl", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/quit.png");
		login(newAccount());
		ZalleRen_Login_Activity screen = exitToQuitScreen();
		ImageView picture = (ImageView) view(screen, "hy_quite_game_imgview");
		// The picture is downloaded asynchronously, so the test waits for the drawable to appear.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals(1, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, view(screen, "hy_go_bbs_btn").getVisibility());

		click(view(screen, "hy_quite_btn"));
		assertTrue(screen.isFinishing());
		assertTrue(game.isFinishing());
		// Quitting finishes both the quit screen and the game, and Unity gets no NotifyExitGame.
		assertNull(event("NotifyExitGame"));
	}

	@Test
	public void theForumButtonAndPictureOpenTheForumAndCloseOnlyCloses() throws Exception {
		System.setProperty("stubserver.bbsUrl", "http://127.0.0.1/forum");
		login(newAccount());
		// Both the forum button and the picture start the forum Activity with the url extra and
		// close the quit screen. Because the screen closes, each pass calls ExitGame again.
		for (String opener : new String[] {"hy_go_bbs_btn", "hy_quite_game_imgview"}) {
			ZalleRen_Login_Activity screen = exitToQuitScreen();
			click(view(screen, opener));
			Intent forum = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ZalleRen_FloatBBSActivity.class.getName(), forum.getComponent().getClassName());
			assertEquals("http://127.0.0.1/forum", forum.getStringExtra("url"));
			assertTrue(screen.isFinishing());
		}
		ZalleRen_Login_Activity screen = exitToQuitScreen();
		click(view(screen, "hy_quite_game_close"));
		assertTrue(screen.isFinishing());
		assertFalse(game.isFinishing());
		assertNull(event("NotifyExitGame"));
	}

	@Test
	public void withNoUserForumOrPictureTheGameGets401() throws Exception {
		assertExit401();
		// An empty picture URL with a logged-in user still gives 401.
		System.setProperty("stubserver.bbsPicUrl", "");
		login(newAccount());
		assertExit401();
		// the user centre fetches the user's links again: now a picture but no forum
		System.clearProperty("stubserver.bbsPicUrl");
		System.setProperty("stubserver.bbsUrl", "");
		Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup();
		// The wait lasts until the refreshed user has a non-empty picture URL. The 401 that
		// follows then comes from the missing forum link alone.
		waitFor(() -> !ZalleRen_SDK.mUser.getQuiteImgUrl().isEmpty());
		assertExit401();
	}

	@Test
	public void isGameQuiteTrueLeavesTheExitToTheGame() throws Exception {
		// The game restarts with the config text changed. replace only takes effect if the file
		// contains exactly that text.
		StartupTest.startWith(HY_Utils.CONFIG_FILE, MoleUtil.getFromAssets(game, HY_Utils.CONFIG_FILE)
				.replace("\"isGameQuite\": \"false\"", "\"isGameQuite\": \"true\""));
		login(newAccount());
		assertExit401();
	}

	@Test
	public void onExitGameFinishesTheGame() {
		// OnExitGame with an empty JSON object is enough to finish the game.
		HYSDKImpl.GetInst().OnExitGame("{}");
		assertTrue(game.isFinishing());
	}
}
