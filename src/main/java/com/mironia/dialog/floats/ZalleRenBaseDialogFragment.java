/*
 * Shared base for floating dialogs: it turns the dialog window into an untitled, transparent,
 * undimmed box and sizes it to the screen. Subclasses supply their layout through getContentView,
 * which onCreateView calls once the window has been configured. The window and its layout params
 * are captured in onCreateView and reused by setDefaultPosition, which runs on every resume and
 * configuration change, so the size follows rotation.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hy.gametools.utils.HY_Log;
import com.mironia.activity.floats.ZalleRen_FloatView;

@SuppressLint("ValidFragment")
public abstract class ZalleRenBaseDialogFragment extends DialogFragment {

	/**
	 * Called from onCreateView; implementations inflate their layout and wire up its views here.
	 */
	abstract View getContentView(LayoutInflater inflater);

	protected Activity mContext;

	private View view;

	protected Window dialogWindow;

	protected WindowManager.LayoutParams lp;

	@SuppressLint("ValidFragment")
	public ZalleRenBaseDialogFragment(Activity context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setDefaultPosition needs the fields set here, so it must not run before onCreateView.
		dialogWindow = getDialog().getWindow();
		lp = dialogWindow.getAttributes();
		lp.dimAmount = 0.0f;
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);// 点旁边空白处是否关闭
		this.setCancelable(true);// 点返回键是否关闭
		view = getContentView(inflater);
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		setDefaultPosition();
		HY_Log.d("ZalleRen_FloatDialogFragment---------onResume");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setDefaultPosition();
	}

	/**
	 * Portrait uses 90% of the width by two thirds of the height, so 1080x1920 gives 972x1280.
	 * Landscape uses two thirds of the width and 90% of the height, less the status bar when it
	 * shows, so 1920x1080 with a 60px bar gives 1280 by (1080-60)*9/10 = 918.
	 */
	private void setDefaultPosition() {
		int orientation = mContext.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
			lp.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		} else {
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			if (isStatusBarVisible()) {
				lp.height = (getResources().getDisplayMetrics().heightPixels - ZalleRen_FloatView
						.getStatusHeight(mContext)) * 9 / 10;
			} else {
				lp.height = getResources().getDisplayMetrics().heightPixels * 9 / 10;
			}
		}
		// Writing the params back to the window is what applies the new size; changing lp alone
		// does not resize it.
		dialogWindow.setAttributes(lp);
	}

	private boolean isStatusBarVisible() {
		// The status bar counts as visible whenever the host activity's window lacks
		// FLAG_FULLSCREEN.
		if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
			return true;
		}
		return false;
	}
}
