/*
 * Lets the signed-in user bind an email address to the account. Confirm trims the input and checks
 * it with isEmail, then either clears the field with an error toast or calls setEmail, which posts
 * the user id, token, step 2 and the email. On server message "ok" the registered
 * OnTieEmailListener receives the email and the dialog closes; any other reply is shown as a
 * toast. The constructor sets an empty listener, so callers pass their own through
 * setOnTieEmailListener.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mironia.activity.login.ZalleRen_EditText;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ZalleRenTieEmailDialog extends ZalleRenBaseDialogFragment{

	private ZalleRen_EditText mEdtEmail;
	private ImageView mImgBack;
	private Button mBtnConfirm;
	private ZalleRen_HttpUtils mHttpUtils;
	
	/**
	 * Success callback; the constructor sets a no-op one, so it is not null.
	 */
	OnTieEmailListener mListener;
	
	public ZalleRenTieEmailDialog(Activity context) {
		super(context);
		setOnTieEmailListener(new OnTieEmailListener() {
			
			@Override
			public void onSuccess(String email) {
			}
		});
	}

	@Override
	View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(HY_Utils.getLayoutId(mContext,"zalleren_float_tie_email_layout"), null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mHttpUtils = new ZalleRen_HttpUtils();
		mImgBack = (ImageView) view.findViewById(HY_Utils.getId(mContext,"u9pay_pay_back_btn"));
		// The view with this id must be a ZalleRen_EditText for the cast to succeed.
		mEdtEmail = (ZalleRen_EditText) view.findViewById(HY_Utils.getId(mContext,"hy_edit_email"));
		mBtnConfirm = (Button) view.findViewById(HY_Utils.getId(mContext,"hy_confirm_btn"));
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = mEdtEmail.getText().toString().trim();
				if (!isEmail(email)) {
					mEdtEmail.setText("");
					HY_ToastUtils.show(mContext, HY_Utils.getStringId(mContext,"u9pay_float_tie_email_error"));
					return;
				} else {
					setEmail(email);
				}
			}
		});
	}

	public static boolean isEmail(String email) {  
        String regex="^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";  
        if (TextUtils.isEmpty(regex))  
        return false;  
        else  
         return email.matches(regex);          
    }  
	
	public void setEmail(final String email) {
		// Posts to the same URL as the password check; step "2" distinguishes it from the step "1"
		// password check.
		String url = HY_Constants.URL_CHECK_PASSWORD;
		Map<String, String> params = new HashMap<String, String>();
		ZalleRen_User mUser = ZalleRen_SDK.mUser;
		// The request needs the current user's id and token, read from the SDK's static field.
		params.put("guid", mUser.getUserId());
		params.put("token", mUser.getToken());
		params.put("step", "2");
		params.put("email", email);
		HY_UserInfoParser parser = new HY_UserInfoParser();
		mHttpUtils.doPost(mContext, url, params, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				ResponseResultVO obj = (ResponseResultVO) result.obj;
				if ("ok".equals(obj.message)) {
					// The listener receives the trimmed address that passed isEmail in the click
					// handler.
					mListener.onSuccess(email);
					dismiss();
				} else {
					// The server text is shown as is and the field keeps its content, so the user
					// can correct it and retry.
					HY_ToastUtils.show(mContext, obj.message);
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				HY_ToastUtils.show(mContext,HY_Utils.getStringId(mContext, "zalleren_toast_net_error"));
			}

		}, parser);
	}
	public interface OnTieEmailListener {
		public void onSuccess(String email);
	}
    
    public void setOnTieEmailListener(OnTieEmailListener listener){
    	this.mListener = listener;
    }

	
}
