/*
 * Shows a change-password form on the given Activity and sends the change for the logged-in user.
 * init must run first to set the layout and attach click handling. onClick checks the three
 * fields, hashes them with HY_Utils.getMD5Hex and passes them to reviseHttp, which posts them with
 * the user's guid and token. On success the hashed new password replaces that user's entry in
 * AccountInfo and the screen closes. On failure the server message is shown and the screen stays
 * open.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Password implements View.OnClickListener {

	private Activity mActivity;

	private EditText mOldPasswordEdit;
	private EditText mPasswordEdit;

	private EditText mNewPasswordEdit;
	private ImageView quite;
	private Button goRevise;

	public ZalleRen_Login_Password(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"zalleren_login_revise_psd"));
		mOldPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_edit_old_password"));
		mPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_edit_password"));
		mNewPasswordEdit = (EditText) mActivity.findViewById(HY_Utils.getId(
				mActivity, "hy_edit_new_password"));
		quite = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_quite_btn"));
		goRevise = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_password_revise_btn"));
		// The same string resource is given to both length filters; the old-password field gets no
		// filter.
		String reStr = HY_Utils.getStringId(mActivity,
				"u9pay_max_password_show");
		// MaxTextLengthFilter is built with a limit of 32 for the new-password and confirm fields.
		mPasswordEdit.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 32, reStr) });
		mNewPasswordEdit.setFilters(new InputFilter[] { new MaxTextLengthFilter(
				mActivity, 32, reStr) });
		quite.setOnClickListener(this);
		goRevise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == quite) {
			mActivity.finish();
		}
		if (v == goRevise) {
			// Checks run in order and stop at the first failure with a toast: old password empty,
			// then new password empty, then new and confirm differ. An empty confirm field with a
			// filled new password fails the third check.
			if (TextUtils.isEmpty(mOldPasswordEdit.getText().toString())) {
				HY_ToastUtils.show(mActivity, "Ente old password ");
				return;
			}

			if (TextUtils.isEmpty(mPasswordEdit.getText().toString())) {
				HY_ToastUtils.show(mActivity, "Ente new password");
				return;
			}
			if (!mNewPasswordEdit.getText().toString()
					.equals(mPasswordEdit.getText().toString())) {
				HY_ToastUtils.show(mActivity, "Password mismatch");
				return;
			}
			// All three values are hashed before sending, so both the request and the local store
			// hold only MD5 hex strings.
			reviseHttp(
					HY_Utils.getMD5Hex(mOldPasswordEdit.getText().toString()),
					HY_Utils.getMD5Hex(mPasswordEdit.getText().toString()),
					HY_Utils.getMD5Hex(mNewPasswordEdit.getText().toString()));
		}

	}

	private void reviseHttp(String oldPassword, final String password,
			String rePassword) {
		ZalleRen_LoginHttp http = new ZalleRen_LoginHttp();
		Map<String, String> httpRequest = ZalleRen_HttpUtils
				.getHYHttpRequest(mActivity);
		httpRequest.put("old_password", oldPassword);
		httpRequest.put("guid", ZalleRen_SDK.mUser.getUserId());
		httpRequest.put("token", ZalleRen_SDK.mUser.getToken());
		httpRequest.put("password", password);
		httpRequest.put("re_password", rePassword);
		// startWork receives null as its third argument, and the whole request is passed in
		// httpRequest.
		http.startWork(mActivity, HY_Constants.URL_REVISE_PSD, null,
				httpRequest, new ZalleRen_HttpCallback() {

					@Override
					public void onSuccess(ZalleRen_User user, String msg) {
						try {
							JSONObject object = null;
							String data = HY_Utils.getData(mActivity,
									"AccountInfo", "");
							if (!TextUtils.isEmpty(data)) {
								object = new JSONObject(data);
							} else {
								object = new JSONObject();
							}
							// The stored value is the hashed new password and replaces any earlier
							// value for the same user name; for example {"u":"oldhash"} becomes
							// {"u":"newhash"}.
							object.put(ZalleRen_SDK.mUser.getUserName(), password);
							HY_Utils.storageData(mActivity, "AccountInfo",
									object);
						} catch (JSONException e) {
							// If the stored data is not valid JSON nothing is saved, but the
							// screen still closes and the success toast is still shown.
							HY_Log.e("用户密码信息存储异常");
							e.printStackTrace();
						}

						mActivity.finish();
						HY_ToastUtils.show(mActivity,
								"Password changed successfully");

					}

					@Override
					public void onFailed(String code, String msg) {
						// The screen stays open so the user can correct the fields and try again.
						HY_ToastUtils.show(mActivity, msg);

					}
				});
	}
}
