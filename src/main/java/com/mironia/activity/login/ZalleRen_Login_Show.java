/*
 * Shows the account and password passed in the launching Intent after a login inside the game,
 * saves a screenshot of the screen, and waits for the play button. Both extras must be non-empty;
 * otherwise the activity is finished without filling the text views. Tapping play reports the
 * globally held user to the SDK login callback and closes the screen.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;
import com.mironia.utils.ScreenTools;

/**
 * 游戏内登录成功后返回
 */
public class ZalleRen_Login_Show implements View.OnClickListener {

	private Activity mActivity;
	private TextView account;
	private TextView password;
	private Button play;
	private String userName;

	public ZalleRen_Login_Show(Activity activity) {
		this.mActivity = activity;
	}

	public void init() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"zalleren_login_show"));
		account = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_account_text"));
		password = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_password_text"));
		play = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_toast_ok_btn"));
		play.setOnClickListener(this);
		Intent intent = mActivity.getIntent();
		if (!TextUtils.isEmpty(intent.getStringExtra("account"))) {
			if (!TextUtils.isEmpty(intent.getStringExtra("password"))) {
				String account_string = HY_Utils.getStringId(mActivity,
						"u9pay_login_account");
				String password_string = HY_Utils.getStringId(mActivity,
						"u9pay_login_password");
				// Each value is shown after its localized prefix string.
				account.setText(account_string
						+ intent.getStringExtra("account"));
				password.setText(password_string
						+ intent.getStringExtra("password"));
				HY_Log.i("登录返回 正常显示");
			} else {
				HY_Log.i("登录返回 密码为空 ");
				mActivity.finish();
			}
		} else {
			HY_Log.i("登录返回 账号为空");
			mActivity.finish();
		}
		// The screenshot is taken even when finish() was called above, since finish() does not
		// stop init() from continuing.
		View view = mActivity.getWindow().getDecorView();
		ScreenTools.getInstance(mActivity).saveOneKeyLoginScreenshot(mActivity, view);
	}

	@Override
	public void onClick(View view) {
		// ZalleRen_SDK.mUser and ZalleRen_SDK.loginCallback must be set before this tap.
		if (view == play) {
			/* 登录成功回调 */
			ZalleRen_SDK.loginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
			mActivity.finish();
		}
	}

}
