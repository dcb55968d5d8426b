/*
 * Shows a menu dialog in which a list of entries chooses which child fragment fills a frame in the
 * dialog's layout. The entries come from the MenuInfo list given to the constructor.
 * onActivityCreated fills the adapter and then runs the click handler for row 0, so the first
 * entry's content appears right away. Each click marks its row, sets the title and replaces the
 * frame with a user fragment or with a common fragment that carries the position. Window size,
 * gravity and animation follow the orientation and are set again on resume and on configuration
 * change.
 */
package com.mironia.dialog.floats;

import android.app.DialogFragment;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironia.activity.floats.ZalleRen_FloatView;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

public class ZalleRen_FloatDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	private Context mContext;

	/**
	 * Row clicked automatically when the list is first filled.
	 */
	private int defaultIndex = 0;
	/**
	 * Argument key under which a subtitle tap hands "box" to the common fragment.
	 */
	private String CUN_HAO_XIANG = "cunhaoxiang";
	public ArrayList<MenuInfo> mList;
	public ListView mListView;
	public ImageView mCallBackIv, mResetIv;
	public TextView mTitle, mSubTitle;
	private DialogAdapter mAdapter;
	private View view;
	private Window dialogWindow;
	private WindowManager.LayoutParams lp;

	private ZalleRen_DialogCommonFragment commonFragment;
	private ZalleRen_DialogUserFragment userFragment;

	public ZalleRen_FloatDialogFragment(Context context, ArrayList<MenuInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// dialogWindow and lp are captured here and used again by onActivityCreated and
		// setDefaultPosition, so those calls depend on this method having run first; lp is edited
		// there and written back with setAttributes.
		dialogWindow = getDialog().getWindow();
		lp = dialogWindow.getAttributes();
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		setCancelable(true);

		// Layout and view ids are looked up by name at runtime through HY_Utils, and the view is
		// inflated without a parent.
		view = inflater.inflate(HY_Utils.getLayoutId(mContext, "zalleren_float_dialog"), null);

		mListView = (ListView) view.findViewById(HY_Utils.getId(mContext, "hy_dialog_listview"));
		mCallBackIv = (ImageView) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_callback"));
		mResetIv = (ImageView) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_reset"));
		mTitle = (TextView) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_title"));
		mSubTitle = (TextView) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_title_sub"));

		// A tap on the subtitle puts a common fragment in the frame, flagged with "cunhaoxiang"
		// set to "box" instead of a position "id".
		mSubTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZalleRen_DialogCommonFragment boxFragment = new ZalleRen_DialogCommonFragment();
				Bundle bundleCunhao = new Bundle();
				bundleCunhao.putString(CUN_HAO_XIANG, "box");
				boxFragment.setArguments(bundleCunhao);
				getChildFragmentManager().beginTransaction().replace(HY_Utils.getId(mContext, "hy_dialog_framelayout"), boxFragment).commit();
			}
		});

		mListView.setOnItemClickListener(this);
		mListView.setVerticalScrollBarEnabled(false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets a transparent background and a full-width, wrap-content size; onResume runs after
		// this, and setDefaultPosition then replaces the size with values for the current
		// orientation.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setListViewData();
	}

	@Override
	public void onResume() {
		super.onResume();
		setDefaultPosition();
		HY_Log.d("ZalleRen_FloatDialogFragment---------onResume");
	}

	@Override
	public void onPause() {
		// Dismissing on pause means that leaving the activity closes the dialog rather than
		// keeping it for the return.
		this.dismiss();
		super.onPause();
		HY_Log.d("ZalleRen_FloatDialogFragment---------onPause");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		HY_Log.d("ZalleRen_FloatDialogFragment---------onCancel");
	}

	private void setListViewData() {
		mAdapter = new DialogAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setData(mList);
		// Fetches the listener registered in onCreateView, which is this fragment, and calls it
		// with defaultIndex and a null view. This acts as a click on the first row. mList must
		// hold at least one entry, because onItemClick reads mList.get(position).
		AdapterView.OnItemClickListener onItemClickListener = mListView.getOnItemClickListener();
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(mListView, null, defaultIndex, defaultIndex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setDefaultPosition();
	}

	private boolean isStatusBarVisible() {
		// True when the host activity's window lacks FLAG_FULLSCREEN, meaning the status bar takes
		// part of the screen height.
		return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
	}

	/**
	 * Portrait docks the dialog bottom-left at full width and 3/5 of the height: 1080x1920 gives
	 * 1080x1152. Landscape docks it top-left at 3/5 of the width and full height, less the status
	 * bar unless fullscreen: 1920x1080 with a 63 px bar gives 1152x1017.
	 */
	private void setDefaultPosition() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			dialogWindow.setWindowAnimations(HY_Utils.getId(mContext, "animate_dialog_vertical", "style"));

			lp.width = getResources().getDisplayMetrics().widthPixels;
			lp.height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
		} else {
			dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
			dialogWindow.setWindowAnimations(HY_Utils.getId(mContext, "animate_dialog_cross", "style"));

			lp.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
			if (isStatusBarVisible()) {
				lp.height = getResources().getDisplayMetrics().heightPixels - ZalleRen_FloatView.getStatusHeight(mContext);
			} else {
				lp.height = getResources().getDisplayMetrics().heightPixels;

			}
		}
		dialogWindow.setAttributes(lp);
	}

	public ArrayList<MenuInfo> getList() {
		return mList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's selectIndex marks the highlighted row; notifyDataSetChanged redraws the
		// list with the new selection.
		mAdapter.selectIndex = position;
		mAdapter.notifyDataSetChanged();

		String menuTitle = mList.get(position).getTitle();
		mTitle.setText(menuTitle);
		commonFragment = new ZalleRen_DialogCommonFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", position);
		commonFragment.setArguments(bundle);
		// The branch depends on the entry title. "用户" hides the back, subtitle and reset controls
		// and shows the user fragment. "礼包" shows the subtitle and reset icon. Any other title
		// hides them, and in both of these cases the common fragment is shown with the position as
		// "id".
		if ("用户".equals(menuTitle)) {
			mCallBackIv.setVisibility(View.GONE);
			mSubTitle.setVisibility(View.GONE);
			mResetIv.setVisibility(View.GONE);
			userFragment = new ZalleRen_DialogUserFragment();
			getChildFragmentManager().beginTransaction().replace(HY_Utils.getId(mContext, "hy_dialog_framelayout"), userFragment).commit();
		} else {
			if ("礼包".equals(menuTitle)) {
				mSubTitle.setVisibility(View.VISIBLE);
				mResetIv.setVisibility(View.VISIBLE);
			} else {
				mSubTitle.setVisibility(View.GONE);
				mResetIv.setVisibility(View.GONE);
			}
			mCallBackIv.setVisibility(View.GONE);
			getChildFragmentManager().beginTransaction().replace(HY_Utils.getId(mContext, "hy_dialog_framelayout"), commonFragment).commit();
		}
	}
}
