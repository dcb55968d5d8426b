/*
 * Checks the float ball by searching the views Robolectric's window manager holds for the game,
 * and drives it with synthetic touch events while the test runs the main looper by hand. The ball
 * needs a logged-in user and a resume to appear, and a pause removes it. Its position is read back
 * both from its window layout params and from ZalleRen_PreferebceManager.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.floats.ZalleRen_FloatView;
import com.mironia.activity.floats.ZalleRen_PreferebceManager;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Utils;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float ball: shown while the game runs after a login, dragged, dimmed and tapped. */
public class FloatBallTest extends GameTestBase {

	/**
	 * Returns the first ZalleRen_FloatView found, or null. The tests treat null as the ball being
	 * hidden.
	 */
	private ZalleRen_FloatView ball() {
		ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view instanceof ZalleRen_FloatView) {
				return (ZalleRen_FloatView) view;
			}
		}
		return null;
	}

	private void pauseAndResume() {
		controller.pause().resume();
		// Runs whatever work the pause and resume posted, so the ball has been added or removed
		// before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ball of a logged-in player's resumed game. */
	private ZalleRen_FloatView loggedInBall() throws Exception {
		login(newAccount());
		pauseAndResume();
		return ball();
	}

	private static int image(ImageView view) {
		// Images are compared by the resource id the drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void ballShowsWhileResumedAfterLoginOnly() throws Exception {
		// Without a login, a resume shows no ball.
		pauseAndResume();
		assertNull(ball());
		ZalleRen_FloatView ball = loggedInBall();
		// no phone bound yet: the red image
		assertEquals(HY_Utils.getDrawableId(game, "u9pay_float_light_red"), image(ball));
		controller.pause();
		assertNull(ball());
	}

	@Test
	public void cancelledLoginLeavesTheGameRunning() throws Exception {
		game.GetImplInst().Login();
		openNext(ZalleRen_Login_Activity.class).onBackPressed();
		// Backing out of the login screen reports result_code -100, and no ball appears
		// afterwards.
		assertEquals(-100, event("NotifyLogin").getInt("result_code"));
		pauseAndResume();
		assertNull(ball());
		assertTrue(!game.isFinishing());
	}

	@Test
	public void dragSlidesToTheNearerEdgeAndTheBallDimsThenHides() throws Exception {
		ZalleRen_FloatView ball = loggedInBall();
		// The drag goes down at (10, 10), moves to (60, 200) and lifts there.
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 60, 200);
		touch(ball, MotionEvent.ACTION_UP, 60, 200);
		// the slide's frames
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// x ends at 0 and isDisplayRight is false. The stored y is 190, which matches the vertical
		// move of 200 − 10.
		assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
		ZalleRen_PreferebceManager place = new ZalleRen_PreferebceManager(game);
		assertEquals(0f, place.getFloatX(), 0);
		assertEquals(190f, place.getFloatY(), 0);
		assertTrue(!place.isDisplayRight());
		// still for 3 s: dark, then the left-edge image
		waitFor(() -> image(ball) == HY_Utils.getDrawableId(game, "u9pay_float_dark_left_red"));
		// the next ball starts where this one was left
		pauseAndResume();
		// The ball created on the next resume starts at the stored y of 190.
		assertEquals(190, ((WindowManager.LayoutParams) ball().getLayoutParams()).y);
	}

	@Test
	public void tapOpensTheUserCentre() throws Exception {
		ZalleRen_FloatView ball = loggedInBall();
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		// Idling 100 ms lets the tap be handled. openNext then asserts that the Activity it
		// started is the user centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		openNext(ZalleRen_FloatGameCenter.class);
	}
}
