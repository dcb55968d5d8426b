/*
 * Drives two screens on the given Activity: a prompt asking the logged-in user to bind a phone
 * (mode 9), and the bind form itself (mode 10). On the form, the code button sends Bind(0), which
 * requests an SMS code and, on success, starts a 60-second countdown on that button. The confirm
 * button sends Bind(1), which posts guid, token, mobile and code and shows a progress dialog. A
 * successful bind stores the number on ZalleRen_SDK.mUser and closes the Activity. Both modes read
 * ZalleRen_SDK.mUser, so a user must already be logged in. Received SMS text can be fed to the
 * static getSmsFromPhone to fill in the code field.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZalleRen_Bind_Phone implements View.OnClickListener {

	private Activity mActivity;
	private TextView mAgreement;
	private CheckBox mCheckBox;
	private Button get_phone_key, switch_login_common;
	private TextView hy_bindphone_title;
	private EditText phoneNum;
	/**
	 * Static so that the static getSmsFromPhone can reach the code field; it is set only by
	 * initBindPhone.
	 */
	private static EditText smsCode;
	private Button register_btn;// 确认绑定
	private ImageView back_login, quite;
	private String phone;
	private Map<String, String> phoneInfo;
	private ProgressDialog prd;
	private TextView hy_bindphone_toast;
	private ZalleRen_LoginCallBack mLoginCallback;

	public ZalleRen_Bind_Phone(Activity activity,
			ZalleRen_LoginCallBack loginCallBack) {
		mActivity = activity;
		mLoginCallback = loginCallBack;
	}

	/**
	 * Only 9 and 10 build a screen; any other value leaves the Activity's content untouched.
	 */
	public void init(int act) {
		switch (act) {
		case 9:
			initToast();
			break;
		case 10:
			initBindPhone();
			break;

		default:
			break;
		}
	}

	/**
	 * 绑定手机提示界面
	 */
	private void initToast() {
		mActivity
				.setContentView(HY_Utils.getLayoutId(mActivity,
						"zalleren_login_bindphone_toast"));
		hy_bindphone_toast = (TextView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_dilog_layout_toast"));
		// Needs ZalleRen_SDK.mUser to be set already.
		hy_bindphone_toast.setText("尊敬的用户:  " + ZalleRen_SDK.mUser.getUserName()
				+ "\n为了您的账号安全,请绑定手机号");
		Button confirm_btn = (Button) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_confirm_btn"));
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ZalleRen_Login_Activity.class);
				// Relaunches the login Activity with type 10, the value init maps to the
				// bind-phone form.
				intent.putExtra("type", 10);
				mActivity.startActivity(intent);
				mActivity.finish();

			}
		});
		Button cancel_btn = (Button) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_cannel_btn"));
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();

			}
		});
	}

	/**
	 * 绑定手机界面
	 */
	private void initBindPhone() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"zalleren_login_activity_phone"));
		mCheckBox = (CheckBox) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_phone_login_cb"));
		// The agreement checkbox and text from the shared phone-login layout are hidden, and the
		// button below is moved to a 15 dp top margin.
		mCheckBox.setVisibility(View.GONE);
		mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_phone_login_agree_tv"));
		mAgreement.setVisibility(View.GONE);
		switch_login_common = (Button) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_switch_register_common_btn"));// 切换普通账号登录
		back_login = (ImageView) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_login_back"));
		register_btn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_register_btn"));// 确认绑定按钮
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) register_btn
				.getLayoutParams();
		params.topMargin = HY_Utils.dip2px(mActivity, 15);
		register_btn.setLayoutParams(params);
		get_phone_key = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_get_phone_key"));// 获取验证码
		hy_bindphone_title = (TextView) mActivity.findViewById(HY_Utils
				.getId(mActivity, "hy_login_title_text"));// 绑定手机标题
		quite = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_quite_btn"));// 关闭按钮
		hy_bindphone_title.setText("绑定手机号");
		switch_login_common.setOnClickListener(this);
		// The switch button still gets a listener but is made invisible.
		switch_login_common.setVisibility(View.INVISIBLE);
		get_phone_key.setOnClickListener(this);
		back_login.setOnClickListener(this);
		quite.setOnClickListener(this);
		back_login.setVisibility(View.INVISIBLE);// 屏蔽返回按钮
		register_btn.setOnClickListener(this);
		register_btn.setText("确认");
		phoneNum = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_edit_user_phone"));// 输入手机号码框
		if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			phoneNum.setText(HY_SimResolve.phoneNum);
		}
		smsCode = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_edit_phone_key"));// 输入验证码框
		Drawable leftIcon = mActivity.getResources().getDrawable(
				HY_Utils.getId(mActivity, "u9pay_account_sms", "drawable"));
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		smsCode.setCompoundDrawables(leftIcon, null, null, null);
		phoneNum.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 11, "") });// 限制11位
		smsCode.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 6, "") });// 限制6位
		if (TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
			phone = HY_SimResolve.phoneNum;
			phoneNum.setText(phone);
		}
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored before any button is checked.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == switch_login_common) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 0);
			mActivity.finish();
			mActivity.startActivity(intent);
		}

		if (v == get_phone_key) {
			phone = phoneNum.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
				return;
			}
			// Validates only that the number is non-empty; the 11-character limit comes from the
			// input filter.
			Bind(0);
		}

		if (v == register_btn) {
			phone = phoneNum.getText().toString();
			String code = smsCode.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				HY_ToastUtils.show(mActivity, "请输入手机号!");
				return;
			} else if (TextUtils.isEmpty(code)) {
				HY_ToastUtils.show(mActivity, "请输入验证码!");
				return;
			}
			Bind(1);
			// The progress dialog stored in prd is created only for the bind request, and both
			// callbacks below dismiss it.
			showProgressDig("正在绑定中...");
		}
		if (v == quite) {
			mActivity.finish();
		}
	}

	private void GetVerificationCode() {

		// Runs for 60 seconds and ticks every second, keeping the code button disabled until
		// onFinish.
		TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();
	}

	private void Bind(final int type) {
		ZalleRen_PhoneHttp phoneHttp = new ZalleRen_PhoneHttp();
		// Starts from the common request parameters from ZalleRen_HttpUtils, then adds the fields
		// for the chosen request: type 0 asks for a code with action bind_mobile, and type 1 sends
		// the code along with the current user's guid and token.
		phoneInfo = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		String url = "";
		switch (type) {
		case 0:
			url = HY_Constants.URL_PHONE_GET;// 获取验证码
			phoneInfo.put("action", "bind_mobile");
			phoneInfo.put("mobile", phone);
			break;
		case 1:
			url = HY_Constants.URL_BIND_PHONE;// 绑定手机
			phoneInfo.put("guid", ZalleRen_SDK.mUser.getUserId());
			phoneInfo.put("token", ZalleRen_SDK.mUser.getToken());
			phoneInfo.put("mobile", phone);
			phoneInfo.put("code", smsCode.getText().toString());
			break;
		}
		phoneHttp.startWork(mActivity, url, phoneInfo, mLoginCallback,
				new ZalleRen_HttpCallback() {
					@Override
					public void onSuccess(ZalleRen_User user, String data) {
						HY_ProgressUtil.dismiss(prd);
						HY_Log.d("data:" + data);

						switch (type) {
						case 0:
							GetVerificationCode();
							break;
						case 1:
							try {
								HY_ToastUtils.show(mActivity, "手机号绑定成功");
								// Updates the in-memory user so later readers of
								// ZalleRen_SDK.mUser see the newly bound number.
								ZalleRen_SDK.mUser.setMobile(phone);
								mActivity.finish();
							} catch (Exception e) {
								HY_Log.e("注册异常:" + e);
							}
							break;
						}
					}

					@Override
					public void onFailed(String state, String msg) {
						HY_ProgressUtil.dismiss(prd);
						// Shows the server or network message unchanged and leaves the form open
						// for another try.
						HY_ToastUtils.show(mActivity, msg);
					}
				});
	}

	/**
	 * 输入验证码的时间的定义
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_phone_key.setText("重新获取");
			get_phone_key.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_phone_key.setClickable(false);
			// Shows whole seconds left by integer division, e.g. 59 400 ms becomes "59秒".
			get_phone_key.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	public static void getSmsFromPhone(String message) {
		// "\d*" also matches the empty string at each non-digit position, so the loop skips empty
		// matches and keeps the first run of digits: "code 4821 valid" yields "4821".
		String patternCoder = "\\d*";
		String code = "";
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(message);
		while (matcher.find()) {
			if(!"".equals(matcher.group())){
				System.out.println("验证码:" + matcher.group());
				code = matcher.group();
				break;
			}
		}
		// The field changes only when digits were found; this needs initBindPhone to have run,
		// because smsCode is set only there.
		if (!TextUtils.isEmpty(code)) {
			smsCode.setText(code);
		}
		HY_Log.d("验证码:" + code);
	}

	private void showProgressDig(String info) {
		prd = HY_ProgressUtil.showByString(mActivity, info,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						HY_Log.i("进度条取消");
					}
				});
	}
}
