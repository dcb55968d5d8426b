/*
 * Static, opaque version of the floating button, placed at the position the draggable view saved.
 * It only sets up window parameters and an image, with no touch handling, timers or click
 * listener.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;

public class ZalleRen_SecondFloatView extends ImageView {

	private ZalleRen_PreferebceManager mPreferenceManager = null;
	/**
	 * The red variant is chosen when the user's mobile is empty.
	 */
	private int defaultResource, redDefaultResource;
	private String mobile;

	/**
	 * Writes type, format, flags, gravity, position and size into the passed params object in
	 * place.
	 */
	public ZalleRen_SecondFloatView(Context context, WindowManager.LayoutParams windowManagerParams, WindowManager windowManager) {
		super(context);
		defaultResource = HY_Utils.getDrawableId(context, "u9pay_float_no_transparent");
		redDefaultResource = HY_Utils.getDrawableId(context, "u9pay_float_no_transparent_red");
		// Requires ZalleRen_SDK.mUser to be set. The red image is used when mobile is empty.
		mobile = ZalleRen_SDK.mUser.getMobile();
		mPreferenceManager = new ZalleRen_PreferebceManager(context);
		windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Adds FLAG_FULLSCREEN to the flags the draggable view also uses, while keeping the flags
		// the caller already set.
		windowManagerParams.flags = windowManagerParams.flags
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Reads the same saved position as ZalleRen_FloatView, so both appear at the same spot.
		windowManagerParams.x = (int) mPreferenceManager.getFloatX();
		windowManagerParams.y = (int) mPreferenceManager.getFloatY();
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if (!TextUtils.isEmpty(mobile)) {
			setImageResource(defaultResource);
		} else {
			setImageResource(redDefaultResource);
		}

	}
}
