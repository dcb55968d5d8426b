/*
 * Shows the personal-center panel inside the floating dialog: the user name, whether a phone is
 * bound, and entries that open the login activity in different modes. On each resume, getUserInfo
 * asks the server for the account. Its success callback fills the views, sets isBindPhone and
 * mUser, and shows the real-name entry only when the switch is "1" and HY_Utils.realNameType
 * returns false. onClick reads that state, so the password and bind-phone entries follow the
 * latest fetch. The hardware back key closes the parent dialog directly.
 */
package com.mironia.dialog.floats;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.activity.floats.ZalleRen_GetUserInfo;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

/**
 * 个人中心
 */
public class ZalleRen_DialogUserFragment extends Fragment implements android.view.View.OnClickListener {
	private TextView user_name;
	private Button logout;
	private Activity mActivity;
	private View revise_psd, bind_phone;
	private TextView is_bind_phone;
	/**
	 * Only ever set to true, by a fetch that returns a non-empty mobile number.
	 */
	private boolean isBindPhone = false;
	private ZalleRen_GetUserInfo userInfo;
	/**
	 * Null until the first successful fetch; the bound-phone password branch reads it, and that
	 * branch is reached only after a fetch has set both fields.
	 */
	private ZalleRen_User mUser;
	private ZalleRen_FloatDialogFragment dialogFragment;
	private View real_name;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(HY_Utils.getLayoutId(getActivity(), "zalleren_float_dialog_user_fragment"), null);
		initView(view);
		userInfo = new ZalleRen_GetUserInfo();
		// Requires a ZalleRen_FloatDialogFragment parent; any other parent makes the cast throw.
		dialogFragment = (ZalleRen_FloatDialogFragment) getParentFragment();
		if (dialogFragment.getDialog() != null) {
			// setOnKeyListener replaces any listener another tab set on the same dialog, so while
			// this panel is shown back closes the dialog instead of going back a page.
			dialogFragment.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
						dialogFragment.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 初始化View
	private void initView(View view) {
		user_name = (TextView) view.findViewById(HY_Utils.getId(mActivity, "hy_center_user_name"));
		is_bind_phone = (TextView) view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_isbindphone"));
		revise_psd = view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_password_layout"));
		bind_phone = view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_bindphone_layout"));
		real_name = view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_product_realName_layout"));
		logout = (Button) view.findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_logout"));

		revise_psd.setOnClickListener(this);
		bind_phone.setOnClickListener(this);
		real_name.setOnClickListener(this);
		logout.setOnClickListener(this);
		// The real-name entry starts hidden and appears only if a successful fetch decides it
		// should.
		real_name.setVisibility(View.GONE);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Runs from onResume, so coming back from a login screen fetches again and refreshes the
		// binding and real-name state.
		userInfo.startWork(mActivity, HY_Constants.URL_GETSERVER, new ZalleRen_HttpCallback() {
			@Override
			public void onSuccess(ZalleRen_User user, String msg) {
				HY_Log.d("><><><><><><");
				HY_Log.d("HY_Constants.OPEN_REAL_NAME_AUTH:" + HY_Constants.OPEN_REAL_NAME_AUTH);
				mUser = user;
				user_name.setText(HY_Utils.getStringId(mActivity, "u9pay_user_name") + user.getUserName());
				if (!TextUtils.isEmpty(user.getMobile())) {
					isBindPhone = true;
					// Only the bound case changes the label; otherwise the text from the layout
					// stays.
					is_bind_phone.setText("已绑定");
					is_bind_phone.setTextColor(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_login_btn_green", "color")));
				}
				String mData = HY_Utils.getData(mActivity, "RealName_Data", "");
				// When the switch is not "1", real_name keeps its current visibility, which is
				// hidden after initView.
				if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)) {// 如果开关打开
					if (!HY_Utils.realNameType(mActivity, mData, mUser.getUserName())) {
						HY_Log.d("显示");
						real_name.setVisibility(View.VISIBLE);
					} else {
						HY_Log.d("隐藏");
						real_name.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {
				// A failed fetch finishes the host activity and then shows the network-error
				// toast.
				mActivity.finish();
				HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each entry opens the login activity with a type code: 5 for logout (which also finishes
		// the host), 2 or 11 for the password change (11 passes the bound mobile), 10 for binding
		// a phone, and 16 for real-name.
		if (v == logout) {
			Intent mIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
			mIntent.putExtra("type", 5);
			mActivity.startActivity(mIntent);
			mActivity.finish();
		}

		if (v == revise_psd) {
			if (!isBindPhone) {
				Intent mIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				mIntent.putExtra("type", 2);
				mActivity.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				mIntent.putExtra("type", 11);
				mIntent.putExtra("mobile", mUser.getMobile());
				mActivity.startActivity(mIntent);
			}
		}
		if (v == bind_phone) {
			// Tapping bind phone when a phone is already bound does nothing.
			if (!isBindPhone) {
				Intent mIntent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				mIntent.putExtra("type", 10);
				mActivity.startActivity(mIntent);
			}
		}
		if (v == real_name) {
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, ZalleRen_Login_Activity.class);
			mIntent.putExtra("type", 16);
			mActivity.startActivity(mIntent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		HY_Log.d("GameCenter--->onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("GameCenter--->onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
		HY_Log.d("GameCenter--->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("GameCenter--->onPause");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HY_Log.d("GameCenter--->onActivityResult");
	}
}
