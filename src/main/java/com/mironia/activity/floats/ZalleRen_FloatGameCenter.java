/*
 * Runs the account center screen: initView finds and hooks up the rows and hides those that depend
 * on server data, and each onResume calls getUserInfo to fill in the name and reveal rows from the
 * result. The success callback stores the user in mUser and sets isBindPhone, and onClick reads
 * both when it routes a tap, mostly to ZalleRen_Login_Activity with a "type" extra, otherwise to
 * the forum, customer-service or order screens. Email binding runs as a check dialog followed by a
 * binding dialog, and hideBindEmailStyle restyles the row once an address is known.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.gametools.utils.Constants;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.dialog.floats.ZalleRenCheckDialog;
import com.mironia.dialog.floats.ZalleRenTieEmailDialog;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

/**
 * @Description 用户游戏中心
 */
public class ZalleRen_FloatGameCenter extends Activity implements View.OnClickListener {
	private Activity mActivity;
	/**
	 * Performs the server request in getUserInfo; created once in onCreate and reused on each
	 * resume.
	 */
	private ZalleRen_GetUserInfo userInfo;
	private TextView user_name, is_bind_phone, emailTv;
	private ImageView back_btn;
	private View revise_psd, bind_phone, product_information_layout, go_order_info, contact_service_layout,
			tie_email_layout;
	private Button logout;
	private View go_bbs;
	private View real_name;
	/**
	 * Null until the first successful getUserInfo; the rows whose clicks read it, forum and
	 * password, stay hidden until that same callback shows them.
	 */
	private ZalleRen_User mUser;
	/**
	 * Set to true when the fetched user has a mobile number; it chooses between the password paths
	 * in onClick and makes the bind-phone row do nothing.
	 */
	private boolean isBindPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		mActivity = this;
		setContentView(HY_Utils.getLayoutId(this, "zalleren_float_user_center"));

		setDefaultPosition();
		userInfo = new ZalleRen_GetUserInfo();
		initView();
	}

	/**
	 * @Description 初始化显示框数据
	 */
	private void setDefaultPosition() {
		WindowManager.LayoutParams lParams = getWindow().getAttributes();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Integer math multiplies first: a 1080-pixel width gives 1080*9/10 = 972 and a 1920
			// height gives 1920*2/3 = 1280. The landscape branch sets only the width and writes it
			// back with setAttributes.
			lParams.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
			lParams.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		}else{
			lParams.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			getWindow().setAttributes(lParams);
		}
	}

	/**
	 * @Description 初始化显示框数据
	 * 
	 */
	private void initView() {
		// 用户名
		user_name = (TextView) findViewById(HY_Utils.getId(this, "hy_center_user_name"));
		// 是否绑定手机号
		is_bind_phone = (TextView) findViewById(HY_Utils.getId(this, "u9pay_float_isbindphone"));
		// 返回按钮
		back_btn = (ImageView) findViewById(HY_Utils.getId(this, "u9pay_float_back_btn"));
		// 修改密码布局
		revise_psd = findViewById(HY_Utils.getId(this, "u9pay_float_center_password_layout"));
		// 绑定手机号布局
		bind_phone = findViewById(HY_Utils.getId(this, "u9pay_float_center_bindphone_layout"));
		// 产品信息布局
		product_information_layout = findViewById(HY_Utils.getId(this, "u9pay_float_center_product_information_layout"));
		// 注销账号
		logout = (Button) findViewById(HY_Utils.getId(this, "u9pay_float_center_logout"));
		// 论坛
		go_bbs = findViewById(HY_Utils.getId(this, "u9pay_float_center_product_bbs_layout"));

		// 实名认证
		real_name = findViewById(HY_Utils.getId(this, "u9pay_float_center_product_realName_layout"));
		// 联系客服
		contact_service_layout = findViewById(HY_Utils.getId(this, "u9pay_float_contact_service_layout"));
		// 绑定邮箱
		tie_email_layout = findViewById(HY_Utils.getId(this, "u9pay_float_email"));
		// 绑定显示邮箱账号
		emailTv = (TextView) findViewById(HY_Utils.getId(this, "u9pay_email_tv"));		
		// 订单信息
		go_order_info = findViewById(HY_Utils.getId(this, "u9pay_float_order_info"));
		// 监听
		back_btn.setOnClickListener(this);
		revise_psd.setOnClickListener(this);
		bind_phone.setOnClickListener(this);
		product_information_layout.setOnClickListener(this);
		logout.setOnClickListener(this);
		go_bbs.setOnClickListener(this);
		real_name.setOnClickListener(this);
		// 控制是否显示
		go_bbs.setVisibility(View.GONE);
		real_name.setVisibility(View.GONE);

		contact_service_layout.setOnClickListener(this);
		go_order_info.setOnClickListener(this);
		tie_email_layout.setOnClickListener(this);
		
		//显示联系客服
		contact_service_layout.setVisibility(View.VISIBLE);
		
		// 隐藏修改密码
		revise_psd.setVisibility(View.GONE);
	}

	/**
	 * @Description 获取用户信息
	 */
	private void getUserInfo() {
		// A channel login with type 2 uses the name already held by ZalleRen_SDK and skips the
		// request, so the forum, password and real-name rows keep the hidden state initView gave
		// them; any other case asks HY_Constants.URL_GETSERVER for the user.
		final String userNameStr = HY_Utils.getStringId(mActivity, "u9pay_user_name");
		if (ZalleRen_SDK.mChannelUserInfo != null && ZalleRen_SDK.mChannelUserInfo.getLoginType() == 2) {
			user_name.setText(userNameStr + " " + ZalleRen_SDK.mChannelUserInfo.getChannelUserName());
		} else {
			userInfo.startWork(mActivity, HY_Constants.URL_GETSERVER, new ZalleRen_HttpCallback() {
				@Override
				public void onSuccess(ZalleRen_User user, String orderno) {
					HY_Log.d("><><><><><><");
					HY_Log.d("HY_Constants.OPEN_REAL_NAME_AUTH:" + HY_Constants.OPEN_REAL_NAME_AUTH);
					mUser = user;
					user_name.setText(userNameStr + " " + user.getUserName());
					// An empty or null mobile leaves the label and isBindPhone as they were; a
					// non-empty one marks the phone bound and colors the label with the
					// hy_login_btn_green color resource.
					if (!TextUtils.isEmpty(user.getMobile())) {
						isBindPhone = true;
						is_bind_phone.setText("已绑定");
						is_bind_phone.setTextColor(mActivity.getResources().getColor(HY_Utils.getId(mActivity, "hy_login_btn_green", "color")));
					}
					if (TextUtils.isEmpty(mUser.getBBSUrl())) {
						go_bbs.setVisibility(View.GONE);
					} else {
						go_bbs.setVisibility(View.VISIBLE);
					}
					
					// An email equal to "" keeps the row clickable for binding; any other value,
					// null included, goes to hideBindEmailStyle, which shows it and stops further
					// taps.
					if ("".equals(mUser.getEmail())) {
						tie_email_layout.setClickable(true);
					}else{						
							hideBindEmailStyle(tie_email_layout, emailTv, mUser.getEmail());
												
					}
					tie_email_layout.setVisibility(View.VISIBLE);

					revise_psd.setVisibility(View.VISIBLE);

					String mData = HY_Utils.getData(mActivity, "RealName_Data", "");
					// The real-name row is considered only when the auth switch is "1"; it is
					// hidden when HY_Utils.realNameType returns true for the stored RealName_Data
					// and this user name, and shown otherwise.
					if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)) {
						real_name.setVisibility(HY_Utils.realNameType(mActivity, mData, mUser.getUserName()) ? View.GONE : View.VISIBLE);
					}
				}

				@Override
				public void onFailed(String code, String message) {
					// A failed fetch closes the center and then shows the network-error toast with
					// the activity as context.
					mActivity.finish();
					HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
				}
			});
		}

	}

	/**
	 * Each tap is compared against every row in turn; the if-blocks are not chained, but any view
	 * matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		// 返回按钮
		if (v == back_btn) {
			mActivity.finish();
		}
		// 退出按钮
		if (v == logout) {

			// The "type" extra selects what ZalleRen_Login_Activity shows. For logout this screen
			// closes after starting it.
			Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 5);
			mActivity.startActivity(intent);
			mActivity.finish();
			
		}

		// 修改密码
		if (v == revise_psd) {
			final ZalleRenCheckDialog dialog = new ZalleRenCheckDialog(mActivity);
			dialog.setOnCheckListener(new ZalleRenCheckDialog.OnCheckListener() {
				@Override
				public void onSuccess() {
					// After the check dialog succeeds, an account with no bound phone opens type
					// 2, while a bound one opens type 11 with the stored mobile passed along.
					if (!isBindPhone) {
						Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
						intent.putExtra("type", 2);
						mActivity.startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
						intent.putExtra("type", 11);
						intent.putExtra("mobile", mUser.getMobile());
						mActivity.startActivity(intent);
					}
				}
			});
			dialog.show(mActivity.getFragmentManager(), "checkDialog");
		}
		// 绑定手机号
		if (v == bind_phone) {
			// Once a phone is known to be bound, the tap is ignored.
			if (isBindPhone) {
				return;
			} else {
				Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
				intent.putExtra("type", 10);
				mActivity.startActivity(intent);
			}

		}
		// 产品信息
		if (v == product_information_layout) {
			Intent intent = new Intent(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 12);
			mActivity.startActivity(intent);
		}
		// 论坛
		if (v == go_bbs) {
			// mUser is set by the time this row is visible; the URL goes to
			// ZalleRen_FloatBBSActivity, which loads it only for http or https.
			if (!TextUtils.isEmpty(mUser.getBBSUrl())) {
				Intent intent = new Intent(mActivity, ZalleRen_FloatBBSActivity.class);
				intent.putExtra("url", mUser.getBBSUrl());
				mActivity.startActivity(intent);
			} else {
				//功能开发中
				com.hy.gametools.utils.HY_ToastUtils.show(mActivity, HY_Utils.getStringId(mActivity, "zalleren_fun_develop"));
			}
		}
		// 实名认证
		if (v == real_name) {
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_Login_Activity.class);
			intent.putExtra("type", 16);
			mActivity.startActivity(intent);
		}
		// 联系客服
		if (v == contact_service_layout) {
				// The address is a fixed constant rather than per-user data;
				// ZalleRen_FloatCustomerService loads it only if it is http or https.
				String csUrl= Constants.FB_CS_URL;
				HY_Log.d("悬浮球访问客服系统url=="+csUrl);
			Intent intent = new Intent();
			intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
			intent.putExtra("url", csUrl);
			mActivity.startActivity(intent);
		}
		// 订单信息
		if (v == go_order_info) {
			Intent intent = new Intent(mActivity, ZalleRen_FloatOrderInfoActivity.class);
			mActivity.startActivity(intent);
		}
		// 绑定邮箱
		if (v == tie_email_layout) {
			// Both dialogs are built per tap; the binding dialog opens only after the check dialog
			// reports success.
			final ZalleRenCheckDialog checkDialog=new ZalleRenCheckDialog(mActivity);
			final ZalleRenTieEmailDialog tieEmailDialog=new ZalleRenTieEmailDialog(mActivity);
			//绑定邮箱回调
			tieEmailDialog.setOnTieEmailListener(new ZalleRenTieEmailDialog.OnTieEmailListener() {
				
				@Override
				public void onSuccess(String email) {
					hideBindEmailStyle(tie_email_layout,emailTv,email);
				}
			});
			//校验通过后显示绑定邮箱
			checkDialog.setOnCheckListener(new ZalleRenCheckDialog.OnCheckListener() {
				@Override
				public void onSuccess() {
					// isAdded keeps the same fragment from being shown again if the check succeeds
					// twice, which the FragmentManager would reject.
					if (!tieEmailDialog.isAdded()) {
						tieEmailDialog.show(mActivity.getFragmentManager(), "tieEmailDialog");
					}
				}
			});
			checkDialog.show(mActivity.getFragmentManager(), "checkDialog");

		}

	}
	/**
	 * Called both with the fetched email and with the address returned by the binding dialog;
	 * clearing the background and clickability leaves the row as a plain display of the bound
	 * address.
	 */
	public void hideBindEmailStyle(View tie_email_layout,TextView emailTv,String email){
		tie_email_layout.setBackground(null);
		tie_email_layout.setClickable(false);
		emailTv.setTextColor(Color.RED);
		emailTv.setText(email);
	}

	@Override
	public void onBackPressed() {
		mActivity.finish();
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
		// Fetching on every resume refreshes the rows after returning from screens started here,
		// such as phone binding or real-name entry.
		getUserInfo();
		HY_Log.d("GameCenter--->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("GameCenter--->onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		HY_Log.d("GameCenter--->onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HY_Log.d("GameCenter--->onActivityResult");
	}
}
