/*
 * Floating button shown in its own window, which the user can drag and which glides to the nearer
 * screen edge when released. While dragging, the touch handler moves the window directly. On
 * release it saves the end position and side through ZalleRen_PreferebceManager, and handler then
 * steps the slide in 16 ms frames. Two timers run in turn: the button dims 3 s after it settles,
 * and 600 ms later an edge image is swapped in, while a touch-down cancels both. Each image has a
 * red variant, used while the user's mobile is empty.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ZalleRen_FloatView extends ImageView {

	/**
	 * Message codes for handler: KEEP_TO_SIDE dims the button and starts the hide timer, HIDE
	 * swaps in the edge image, and MOVE_SLOWLY draws one slide frame.
	 */
	private static final int HIDE = 1;
	private static final int KEEP_TO_SIDE = 0;
	private static final int MOVE_SLOWLY = 2;
	/**
	 * Delay in ms between slide frames, and between the release and the first frame.
	 */
	private static final int FREQUENCY = 16;

	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	/**
	 * Set once the finger strays more than 5 px from the down point; on release it decides between
	 * a drag and a tap.
	 */
	private boolean isMove = false;
	private boolean isRight = false;
	private Timer timer;
	private Timer secondTimer;
	private TimerTask timerTask;
	private TimerTask secondTask;
	/**
	 * True from a touch event until the finger lifts; the 3 s task skips dimming while it is set.
	 */
	private boolean isTouch = false;
	private ZalleRen_PreferebceManager mPreferenceManager = null;
	private int defaultResource, redDefaultResource, darkResource, leftResource,
			rightResource, redDarkResource, redLeftResource, redRightResource;
	/**
	 * False while a slide runs, so taps made during the slide are ignored.
	 */
	private boolean canClick = true;
	private int screenWidth;
	/**
	 * Slide state: count is the number of steps, moveIndex the current step, and distance is start
	 * x minus target x.
	 */
	private int count;
	private int moveIndex;
	private float distance;
	private boolean isHide;
	private float xStart;
	/**
	 * Checked inside the tasks, because cancel does not stop a TimerTask that is already running
	 * on its timer thread.
	 */
	private boolean isCancel;
	private boolean isSecondCancel;
	private String mobile;

	private ZalleRen_NoDuplicateClickListener mClickListener;

	private boolean isUp;

	/**
	 * Bound to the main looper, so messages sent from the timer threads change the image and
	 * window on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEEP_TO_SIDE:

				if (!TextUtils.isEmpty(mobile)) {
					setImageResource(darkResource);
				} else {
					setImageResource(redDarkResource);
				}
				cancelTimerCount();
				startSecondTimerCount();
				break;
			case HIDE:
				cancelSecondTimerCount();
				if (isRight) {
					isHide = true;
					if (!TextUtils.isEmpty(mobile)) {
						setImageResource(rightResource);
					} else {
						setImageResource(redRightResource);
					}

				} else {
					if (!TextUtils.isEmpty(mobile)) {
						setImageResource(leftResource);
					} else {
						setImageResource(redLeftResource);
					}
				}
				break;
			case MOVE_SLOWLY:
				// On the message after the last step the slide has ended, so taps are allowed
				// again; no further frame is posted.
				if (moveIndex == count + 1) {
					canClick = true;
				}
				// For example, landscape step 20, screen 1080 px and distance 540 give count 20,
				// so there are 21 frames of 27 px each, 16 ms apart.
				count = (int) (2 * step * Math.abs(distance) / screenWidth);
				if (moveIndex <= count) {
					// Linear interpolation, which reaches xStart - distance, the target, when
					// moveIndex equals count.
					windowManagerParams.x = (int) (xStart - moveIndex
							* distance / count);
					windowManager.updateViewLayout(image, windowManagerParams);
					moveIndex++;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(MOVE_SLOWLY);
						}
					}, FREQUENCY);
				}
				break;
			}
		};
	};

	/**
	 * Alias of the view itself, used inside the handler, where this means the handler.
	 */
	private View image = this;
	private int step;

	public ZalleRen_FloatView(Context context,
			WindowManager.LayoutParams windowManagerParams,
			WindowManager windowManager) {
		super(context);
		this.windowManager = windowManager;
		defaultResource = HY_Utils.getDrawableId(context, "u9pay_float_light");
		redDefaultResource = HY_Utils.getDrawableId(context,
				"u9pay_float_light_red");
		darkResource = HY_Utils.getDrawableId(context, "u9pay_float_dark");
		redDarkResource = HY_Utils.getDrawableId(context,
				"u9pay_float_dark_red");
		leftResource = HY_Utils.getDrawableId(context, "u9pay_float_dark_left");
		redLeftResource = HY_Utils.getDrawableId(context,
				"u9pay_float_dark_left_red");
		rightResource = HY_Utils.getDrawableId(context,
				"u9pay_float_dark_right");
		redRightResource = HY_Utils.getDrawableId(context,
				"u9pay_float_dark_right_red");
		// ZalleRen_SDK.mUser must already be set before this view is built.
		mobile = ZalleRen_SDK.mUser.getMobile();
		HY_Log.d("isFloat====" + mobile);
		this.windowManagerParams = windowManagerParams;
		isMove = false;
		// Landscape uses more frames per unit of distance than portrait.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			step = 20;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			step = 12;
		}
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mPreferenceManager = new ZalleRen_PreferebceManager(context);
		// Not focusable and not touch-modal, so key input stays with the app and touches outside
		// the button reach the windows behind it.
		windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = windowManagerParams.flags
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Restores the position and side saved at the end of the last drag.
		windowManagerParams.x = (int) mPreferenceManager.getFloatX();
		windowManagerParams.y = (int) mPreferenceManager.getFloatY();
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		isRight = mPreferenceManager.isDisplayRight();
		if (!TextUtils.isEmpty(mobile)) {
			setImageResource(defaultResource);
		} else {
			setImageResource(redDefaultResource);
		}
		startTimerCount();
	}

	/**
	 * Raw coordinates are screen-based and getX and getY are view-relative, so x - mTouchX is the
	 * window's left edge under the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isTouch = true;
		isUp = false;
		xStart = 0;
		x = event.getRawX();
		y = event.getRawY();
		Log.i("tag", "currX" + x + "====" + "currY" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			mTouchX = event.getX();
			mTouchY = event.getY();
			Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
			cancelTimerCount();
			cancelSecondTimerCount();
			break;
		case MotionEvent.ACTION_MOVE:
			int m_X = Math.abs((int) (event.getX() - mTouchX));
			int m_Y = Math.abs((int) (event.getY() - mTouchY));
			if (m_X > 5 || m_Y > 5) {
				isMove = true;
				// 移动过程
				if (!TextUtils.isEmpty(mobile)) {
					setImageResource(defaultResource);
				} else {
					setImageResource(redDefaultResource);
				}
				updateViewPosition();

			}
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			// Integer division, so the midpoint is rounded down for odd screen widths.
			float widthMiddle = screenWidth / 2;
			if (isMove) {
				// 移动结束
				isUp = true;
				isMove = false;
				if (x <= widthMiddle) {
					isRight = false;
					// Left half: the slide runs from the current left edge to x 0.
					xStart = x - mTouchX;
					x = 0;
				} else {
					// Right half: the slide starts at the raw finger x, and its target is
					// screenWidth + mTouchX + width. For example, 1080 + 30 + 100 gives 1210,
					// which lies past the right edge; this target is also the x that gets saved.
					xStart = x;
					x = screenWidth + mTouchX + image.getWidth();
					isRight = true;
				}
				updateViewPosition();
				mPreferenceManager.setFloatX(x);
				mPreferenceManager.setFloatY(y - mTouchY);
				mPreferenceManager.setDisplayRight(isRight);
				startTimerCount();
			} else {
				if (!TextUtils.isEmpty(mobile)) {
					setImageResource(defaultResource);
				} else {
					setImageResource(redDefaultResource);
				}
				// A tap during a slide is dropped; repeated taps are filtered further by the
				// listener.
				if (mClickListener != null && canClick) {
					mClickListener.onClick(this);
				}
				// The timers cancelled on the down start again, so the button dims and hides again.
				startTimerCount();
			}
			// Any touch shows the button, so it no longer counts as hidden (a tap read it above).
			isHide = false;
			mTouchX = mTouchY = 0;
			break;
		}
		return true;
	}

	public boolean isHide() {
		return this.isHide;
	}

	public void setNoDuplicateClickListener(
			ZalleRen_NoDuplicateClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * On release it only sets up the slide and lets MOVE_SLOWLY move the window; while dragging it
	 * moves the window at once so it follows the finger.
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		if (isUp) {
			canClick = false;
			distance = xStart - x;
			moveIndex = 0;
			// y is fixed at the last finger position, and only x is animated.
			windowManagerParams.y = (int) (y - mTouchY);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MOVE_SLOWLY);
				}
			}, FREQUENCY);
		} else {
			windowManagerParams.x = (int) (x - mTouchX);
			windowManagerParams.y = (int) (y - mTouchY);
			windowManager.updateViewLayout(this, windowManagerParams);
		}

	}

	/**
	 * Creates a new Timer on each call, and after 3000 ms it asks the handler to dim the button
	 * unless it is touched or cancelled.
	 */
	public void startTimerCount() {
		isCancel = false;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!isTouch && !isCancel) {
					handler.sendEmptyMessage(KEEP_TO_SIDE);
				}
			}
		};
		timer.schedule(timerTask, 3 * 1000);
	}

	public void cancelTimerCount() {
		isCancel = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Second stage: 600 ms after the button dims, HIDE swaps in the edge image.
	 */
	public void startSecondTimerCount() {
		isSecondCancel = false;
		secondTimer = new Timer();
		secondTask = new TimerTask() {
			@Override
			public void run() {
				if (!isSecondCancel) {
					handler.sendEmptyMessage(HIDE);
				}

			}
		};
		secondTimer.schedule(secondTask, 600);
	}

	public void cancelSecondTimerCount() {
		isSecondCancel = true;
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTask != null) {
			secondTask.cancel();
			secondTask = null;
		}
	}

	/**
	 * Reads the status bar height through reflection on the internal dimen class, and returns -1
	 * if any step throws.
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

}
