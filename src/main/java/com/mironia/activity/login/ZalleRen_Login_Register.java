/*
 * Drives the plain account registration screen on a host Activity. init() loads the shared login
 * layout and turns it into a registration form: it sets the title and button text and hides quick
 * login, phone login and the account list, while onClick() routes the taps. A register tap must
 * pass the agreement check and the length checks. registerHandle() then posts the account with its
 * MD5-hashed password through ZalleRen_LoginHttp and shows a progress dialog held in prd. On
 * success the callback saves the account and user fields, closes prd, and either hands the user to
 * the login callback or reopens the login activity for real-name verification.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Register implements View.OnClickListener {
	private Activity mActivity;
	private Button mRegisterBtn;/* 注册按钮 */
	private Button mQuickLogin;/* 快速登录 */
	private Button mPhoneLogin;/* 手机登录 */
	private ImageView mBackLogin;/* 返回 */
	private EditText mEditUser;/* 用户名 */
	private EditText mEditPassword;/* 密码 */
	private ImageView more_account;/* 多账号登录按钮 */
	private ImageView delete_password;/* 清除密码 */
	private ZalleRen_LoginCallBack mLoginCallback;
	private TextView title;/* 标题 */
	/**
	 * Filled in registerHandle() with the typed account and the hashed password;
	 * storageAccountInfo() later reads these same values on success.
	 */
	private ZalleRen_AccountInfo mAccountInfo;
	private View mAgreeLayout;
	private CheckBox mCheckBox;
	private TextView mAgreement;
	/**
	 * Progress dialog created by showProgressDig() after the request is sent; both HTTP callbacks
	 * dismiss it.
	 */
	private ProgressDialog prd;

	public ZalleRen_Login_Register(Activity activity,
			ZalleRen_LoginCallBack callBack) {
		this.mActivity = activity;
		this.mLoginCallback = callBack;
	}

	/**
	 * Must run before any click arrives, since it creates mAccountInfo and binds every view and
	 * listener that onClick() compares against.
	 */
	public void init() {
		mAccountInfo = new ZalleRen_AccountInfo();
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"zalleren_login_activity_common"));
		mAgreeLayout = mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_agree_layout"));
		mCheckBox = (CheckBox) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_cb"));
		mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_agree_tv"));
		mAgreeLayout.setVisibility(View.VISIBLE);
		String str = mAgreement.getText().toString();
		SpannableString spannable = new SpannableString(str);
		// Opens the service-terms screen with the agreement page when the linked words are tapped.
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity,
						ZalleRen_ServiceTermActivity.class);
				intent.putExtra("url",
						"https://sdk.example/h5game/userAgreement.html");
				mActivity.startActivity(intent);
			}

			// Skips the ClickableSpan default, which would apply the link colour and underline, so
			// the colour comes only from the ForegroundColorSpan below.
			public void updateDrawState(TextPaint ds) {
				ds.setLinearText(false);
			}
		};
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}
			}
		});
		// Only the last four characters of the agreement text become clickable and coloured; for
		// text of length 20 both spans cover indices 16 to 20. The text must have at least four
		// characters, or the start index goes negative.
		spannable.setSpan(clickableSpan, spannable.length() - 4,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(
				new ForegroundColorSpan(mActivity.getResources().getColor(
						HY_Utils.getId(mActivity, "hy_login_btn_green_onclick",
								"color"))), spannable.length() - 4,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mAgreement.setText(spannable);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
		// hides the colour flash on tap.
		mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		mAgreement.setHighlightColor(Color.TRANSPARENT);
		mQuickLogin = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_quick_btn"));
		mQuickLogin.setVisibility(View.GONE);
		mEditUser = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_edit_user"));
		mEditPassword = (EditText) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_edit_password"));
		// Both fields cap input at 32 characters, and each filter is given its own message for
		// when the cap is hit.
		mEditUser.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 32, "账号不能超过32位") });
		mEditPassword.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 32, "密码不能超过32位") });
		more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_login_account_more_btn"));
		more_account.setVisibility(View.INVISIBLE);
		delete_password = (ImageView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_login_delect_psd_btn"));
		delete_password.setOnClickListener(this);
		ImageView image = (ImageView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_dialog_title_logo_img"));
		image.setVisibility(View.GONE);
		title = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_dialog_title_text"));
		title.setVisibility(View.VISIBLE);
		title.setText("普通账号注册");
		mEditUser.setText("");
		mEditPassword.setText("");
		mRegisterBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_btn"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRegisterBtn
				.getLayoutParams();
		layoutParams.topMargin = HY_Utils.dip2px(mActivity, 0);
		mRegisterBtn.setLayoutParams(layoutParams);
		mRegisterBtn.setText("注册");
		mRegisterBtn.setOnClickListener(this);
		mPhoneLogin = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_register_phone_btn"));
		mPhoneLogin.setVisibility(View.GONE);
		mBackLogin = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_bakc_common"));
		mBackLogin.setVisibility(View.VISIBLE);
		mBackLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// When isFastDoubleClick() reports true the tap is ignored entirely, including back and
		// clear-password taps.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (view == mRegisterBtn) {
			// Checks run in order and only the first failing one shows a toast: agreement ticked,
			// account non-empty, account at least 6 characters, password at least 6. For example,
			// account "abc12" (5 characters) stops at the account length toast even if the
			// password is also short.
			if (!mCheckBox.isChecked()) {
				HY_ToastUtils.show(
						mActivity,
						HY_Utils.getStringId(mActivity,
								"zalleren_toast_agree_trems"));
			} else if (TextUtils.isEmpty(mEditUser.getText())) {
				HY_Log.d("注册账号:" + mEditUser.getText());
				HY_ToastUtils.show(mActivity,
						HY_Utils.getStringId(mActivity, "zalleren_toast_account_warm"));
			} else if (mEditUser.getText().length() < 6) {
				HY_ToastUtils.show(
						mActivity,
						HY_Utils.getStringId(mActivity,
								"zalleren_toast_account_length_warm"));
			} else if (mEditPassword.getText().length() < 6) {
				HY_Log.d("1");
				// If looking up the first tip string throws, the generic password length tip is
				// shown instead.
				try {
					String tip = HY_Utils.getStringId(mActivity,
							"u9pay_max_password_show");
					HY_ToastUtils.show(mActivity,
							tip);
				} catch (Exception e) {
					HY_ToastUtils.show(
							mActivity,
							HY_Utils.getStringId(mActivity,
									"zalleren_toast_psd_length_warm"));
				}
			} else {
				// The request is sent before the dialog is created; the callbacks dismiss whatever
				// prd holds when they run.
				registerHandle();
				showProgressDig(HY_Utils.getStringId(mActivity,
						"zalleren_toast_register"));
			}
		}
		/* 返回登录页面 */
		if (view == mBackLogin) {
			// Finishes this screen and reopens the login activity with type 0.
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 0);
			mActivity.finish();
			mActivity.startActivity(intent);
		}
		if (view == delete_password) {
			mEditPassword.setText("");
		}
	}

	/**
	 * 注册请求
	 */
	private void registerHandle() {
		// The password is replaced by its MD5 hex digest before it goes into mAccountInfo, so both
		// the request and the saved account map carry the digest.
		mAccountInfo.setAccount(mEditUser.getText().toString());
		mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText()
				.toString()));
		ZalleRen_LoginHttp http = new ZalleRen_LoginHttp();
		// The fourth argument, a login callback, is passed as null; results come back only through
		// the HttpCallback below.
		http.startWork(mActivity, HY_Constants.URL_REGISTER,
				mAccountInfo, null, new ZalleRen_HttpCallback() {

					@Override
					public void onSuccess(ZalleRen_User mUser,String backString) {
						// Order on success: save account and digest, save user fields, mark
						// isLogin, close the dialog, report the register event, then decide where
						// to go next.
						storageAccountInfo();
						setUserInfo(mUser);
						HY_Utils.storageData(mActivity, "isLogin",
								true);
						HY_ProgressUtil.dismiss(prd);
						AppsFlyerActionHelper
								.registerEvent(mActivity);
						// With real-name auth switched on ("1") and realName() returning true for
						// this user, the login activity is reopened with type 15 and the login
						// callback is not called here; every other case reports success and closes
						// the screen.
						if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)) {
							if (HY_Utils.realName(mActivity,
									mUser.getUserName())) {
								Intent intent = new Intent();
								intent.setClass(mActivity,
										ZalleRen_Login_Activity.class);
								intent.putExtra("type",
										15);
								mActivity.finish();
								mActivity.startActivity(intent);
							} else {
								mLoginCallback.onLoginSuccess(mUser);
								mActivity.finish();
							}
						} else {
							mLoginCallback.onLoginSuccess(mUser);
							mActivity.finish();
						}
					}

					@Override
					public void onFailed(String code, String message) {
						// Failure is reported to the game with code 1 whatever code the server
						// returned, and the server message is also shown as a toast.
						mLoginCallback.onLoginFailed(1, message);
						HY_ProgressUtil.dismiss(prd);
						HY_ToastUtils.show(mActivity, message);
					}

				});
	}

	/**
	 * Cancelling the dialog only writes a log entry; the pending request is not stopped.
	 */
	private void showProgressDig(String text) {
		prd = HY_ProgressUtil.showByString(mActivity, text,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						HY_Log.i("进度条取消");
					}

				});
	}

	private void storageAccountInfo() {
		// Remembers the last account under "Account" and merges an account-to-digest entry into
		// the JSON map stored as "AccountInfo".
		if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
			HY_Utils.storageData(mActivity, "Account",
					mAccountInfo.getAccount());
		}
		if (!TextUtils.isEmpty(mAccountInfo.getAccount())
				|| !TextUtils.isEmpty(mAccountInfo.getPassword())) {
			try {
				JSONObject object;
				String jsonStrings = HY_Utils.getData(mActivity,
						"AccountInfo", "");
				// Existing entries are kept, and an account registered again overwrites its
				// digest; e.g. {"user01":"d1"} plus a new "user02" becomes
				// {"user01":"d1","user02":"d2"}.
				if (!TextUtils.isEmpty(jsonStrings)) {
					object = new JSONObject(jsonStrings);
				} else {
					object = new JSONObject();
				}
				object.put(mAccountInfo.getAccount(),
						mAccountInfo.getPassword());
				HY_Utils.storageData(mActivity, "AccountInfo",
						object);
			} catch (JSONException e) {
				HY_Log.e("用户密码信息存储异常");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the server user fields into local storage under fixed keys; bbs_prc_url receives the
	 * quit-screen image URL.
	 */
	private void setUserInfo(ZalleRen_User mUser) {
		HY_Utils.storageData(mActivity, "uid", mUser.getUid());
		HY_Utils.storageData(mActivity, "userId",
				mUser.getUserId());
		HY_Utils.storageData(mActivity, "userName",
				mUser.getUserName());
		HY_Utils.storageData(mActivity, "token", mUser.getToken());
		HY_Utils.storageData(mActivity, "session_id",
				mUser.getSessionId());
		HY_Utils.storageData(mActivity, "mobile",
				mUser.getMobile());
		HY_Utils.storageData(mActivity, "bbs_url", mUser.getBBSUrl());
		HY_Utils.storageData(mActivity, "bbs_referer",
				mUser.getBBSReferer());
		HY_Utils.storageData(mActivity, "bbs_prc_url",
				mUser.getQuiteImgUrl());
	}
}
