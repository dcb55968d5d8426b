/*
 * Collects a username and asks the server to send a password reset email for it. The button calls
 * sendEmail, which refuses an empty name, shows a blocking progress dialog, then posts the name.
 * The reply callback hides the progress dialog on both a reply and a network failure; on "ok" it
 * disables the button, shows a success toast and closes, otherwise it shows the server's message
 * text as is.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
public class ZalleRenSendEmailDialog extends ZalleRenBaseDialogFragment{

	
	private EditText mEdtUser ;
	private ImageView quite ;
	private Button goRevise ;
	private ProgressDialog pd;
	
	public ZalleRenSendEmailDialog(Activity context) {
		super(context);
	}

	@Override
  	View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(HY_Utils.getLayoutId(mContext,"zalleren_float_send_email_layout"), null);
		 init(view);
		 return view;
	}

	/**
	 * Created with the fragment instance, whereas the check and email-binding dialogs build theirs
	 * in initView.
	 */
	private final ZalleRen_HttpUtils mHttpUtils = new ZalleRen_HttpUtils();
	
	 /**
	  * Called from getContentView; the click handlers rely on the fields set here.
	  */
	 public void init(View mView) {
		 mEdtUser = (EditText) mView.findViewById(HY_Utils.getId(mContext, "hy_user"));
			quite = (ImageView) mView.findViewById(HY_Utils.getId(mContext, "hy_quite_btn"));
			goRevise = (Button) mView.findViewById(HY_Utils.getId(mContext, "hy_password_revise_btn"));

			quite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			goRevise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail();
				}
			});
		}

		public void sendEmail() {
			final String username = mEdtUser.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				HY_ToastUtils.show(mContext,HY_Utils.getStringId(mContext, "zalleren_forgotten_hint"));
				return;
			}
			// The progress dialog cannot be cancelled by touch or back key, so within this class
			// only hideProgress in the callback closes it.
			showProgress();
			String url = HY_Constants.URL_REVISE_PASSWORD;
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			HY_UserInfoParser parser = new HY_UserInfoParser();
			mHttpUtils.doPost(mContext, url, params, new UrlRequestCallBack() {

				@Override
				public void urlRequestStart(CallBackResult result) {

				}

				@Override
				public void urlRequestEnd(CallBackResult result) {
					hideProgress();
					ResponseResultVO obj = (ResponseResultVO) result.obj;
					if ("ok".equals(obj.message)) {
						// The button is made unclickable before dismissing, so this view cannot
						// send a second reset request.
						goRevise.setClickable(false);
						HY_ToastUtils.show(mContext, HY_Utils.getStringId(mContext, "zalleren_forgotten_email_success"));
						dismiss();
					} else {
						// The server's message is shown to the user unchanged.
						HY_ToastUtils.show(mContext, obj.message);
					}
				}

				@Override
				public void urlRequestException(CallBackResult result) {
					hideProgress();
					HY_ToastUtils.show(mContext, HY_Utils.getStringId(mContext, "zalleren_forgotten_email_error"));
				}

			}, parser);
		}

		/**
		 * One ProgressDialog is created lazily on the first call and only shown again on later
		 * requests.
		 */
		public void showProgress() {
			if (pd == null) {
				pd = new ProgressDialog(mContext);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(HY_Utils.getStringId(mContext, "zalleren_forgotten_progress"));
				pd.setCancelable(false);
			}
			pd.show();
		}

		/**
		 * Does nothing if no request has started, since the dialog is only created in
		 * showProgress.
		 */
		public void hideProgress() {
			if (pd == null) {
				return;
			}
			pd.dismiss();
		}
}
