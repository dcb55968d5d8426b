/*
 * Asks the signed-in user for their password and has the server verify it before a caller may
 * continue. The confirm button runs check, which rejects an empty entry locally, then posts the
 * user id, token, step 1 and an MD5 hex digest of the password. When the server replies with
 * message "ok", the registered OnCheckListener is told and the dialog closes; otherwise the field
 * shakes and is cleared. The constructor installs a listener that does nothing, so callers set
 * their own through setOnCheckListener.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
public class ZalleRenCheckDialog extends ZalleRenBaseDialogFragment{

	private EditText mEdtPw;
	private ImageView mImgBack;
	private Button mBtnConfirm;
	private ZalleRen_HttpUtils mHttpUtils;
	/**
	 * Not null after construction because the constructor installs an empty listener; a later
	 * setOnCheckListener replaces it.
	 */
	OnCheckListener mListener;
	
	public ZalleRenCheckDialog(Activity context) {
		super(context);
		setOnCheckListener(new OnCheckListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
		});
	}

	@Override
	View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(HY_Utils.getLayoutId(mContext, "zalleren_float_check_layout"), null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// A new HTTP helper is created each time the content view is built.
		mHttpUtils = new ZalleRen_HttpUtils();
		mImgBack = (ImageView) view.findViewById(HY_Utils.getId(mContext, "u9pay_pay_back_btn"));
		mEdtPw = (EditText) view.findViewById(HY_Utils.getId(mContext, "hy_password"));
		mBtnConfirm = (Button) view.findViewById(HY_Utils.getId(mContext, "hy_confirm_btn"));
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check();
			}
		});
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void check(){
		// Surrounding whitespace is trimmed, so a password of only spaces counts as empty.
		String pw = mEdtPw.getText().toString().trim();
		if (TextUtils.isEmpty(pw)) {
			playAnim(mEdtPw);
			HY_ToastUtils.show(mContext,HY_Utils.getStringId(mContext, "zalleren_check_pw_null"));
			return;
		}
		String url = HY_Constants.URL_CHECK_PASSWORD;
		Map<String, String> params = new HashMap<String, String>();
		// The request needs the current user's id and token, read from the SDK's static field.
		ZalleRen_User mUser = ZalleRen_SDK.mUser;
		params.put("guid", mUser.getUserId());
		params.put("token", mUser.getToken());
		// Step "1" distinguishes this call from the step "2" email binding that
		// ZalleRenTieEmailDialog posts to the same URL.
		params.put("step", "1");
		// The server receives the MD5 hex digest of the trimmed password, not the typed text.
		params.put("password", HY_Utils.getMD5Hex(pw));
		HY_UserInfoParser parser = new HY_UserInfoParser();
		mHttpUtils.doPost(mContext, url, params, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				ResponseResultVO obj = (ResponseResultVO) result.obj;
				// Only the exact message "ok" counts as success; any other text, including a
				// different case, is treated as a wrong password.
				if("ok".equals(obj.message)){
					mListener.onSuccess();
					dismiss();
				}else{
					HY_ToastUtils.show(mContext,HY_Utils.getStringId(mContext, "zalleren_check_pw_error"));
					playAnim(mEdtPw);
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				// On a network failure the field keeps what was typed, unlike the wrong-password
				// path.
				HY_ToastUtils.show(mContext,HY_Utils.getStringId(mContext, "zalleren_toast_net_error"));
			}

		}, parser);
	}
	
	/**
	 * 动画
	 * @param edit
	 */
	public void playAnim(EditText edit) {
	     // Moves the field by up to 10 pixels horizontally; the 8-cycle interpolator over 300 ms
	     // makes it swing between -10 and +10, a shake.
	     Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
	     translateAnimation.setDuration(300);
	     CycleInterpolator cycleInterpolator = new CycleInterpolator(8);
	     translateAnimation.setInterpolator(cycleInterpolator);
	     edit.startAnimation(translateAnimation);
	     // The text is cleared as the shake starts, so after any rejection the user retypes from
	     // scratch.
	     edit.setText("");
	}
    
    public interface OnCheckListener {
		public void onSuccess();
	}
    
    public void setOnCheckListener(OnCheckListener listener){
    	mListener = listener;
    }
}
