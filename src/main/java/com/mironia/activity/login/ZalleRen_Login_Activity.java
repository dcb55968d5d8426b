/*
 * Hosts the login screens: the integer "type" extra chooses which screen object to build, and the
 * same value decides what the back key does. onCreate reads the type and swaps it for the
 * logged-in screen when a stored login flag is set. It then registers the Facebook login callback
 * and builds the screen through login2. Facebook sign-in runs through a CallbackManager fed by
 * onActivityResult, then a Graph "me" request adds the user name before success is reported. Type
 * 5 runs ZalleRen_Logout and clears the stored login flag.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalleren.AndroidPermissionHelp;
import com.zalleren.PermissionArrayMode;
import com.mironia.manager.ZalleRen_CheckAfter;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_Logout;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import org.json.JSONObject;

/**
 * 账号登录界面
 */
public class ZalleRen_Login_Activity extends Activity {

	/**
	 * Types with a case in login2 are 0 to 5, 7, 10 to 13, 15 and 16; any other value builds no
	 * screen.
	 */
	private int type = 0;
	private ZalleRen_Login_Phone phoneLayout;
	private ZalleRen_Bind_Phone bindPhone;
	private ZalleRen_Login_Register registerLayout;
	private ZalleRen_Login_Authentication authentication;
	private ZalleRen_Login_Common commonLayout;
	private ZalleRen_Login_Password passwordLayout;
	private ZalleRen_Login_Show showLayout;
	private ZalleRen_Quite_Game quiteGame;
	private ZalleRen_Login_Product_Information productInformation;
	private Activity mActivity;
	/**
	 * Captured once in onCreate. Case 10 of login2 and case 7 of onBackPressed read
	 * ZalleRen_SDK.loginCallback directly instead.
	 */
	private ZalleRen_LoginCallBack mLoginCallback;
	// 用户信息
	private ZalleRen_User userInfo;
	/**
	 * Filled only for type 11, where it is handed to the phone screen.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and screen building.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除标题
		super.onCreate(savedInstanceState);
		mActivity = this;
		//Android权限初始化
		AndroidPermissionHelp.getInstance().requestPermission(mActivity, PermissionArrayMode.PermissionGroup.HY_ALL_PERMISSION);
		// 拿到用户信息
		userInfo = ZalleRen_SDK.mUser;
		mLoginCallback = ZalleRen_SDK.loginCallback;
		// 登入的状态 由 Intent 传过来
		Intent intent = getIntent();

		type = intent.getIntExtra("type", 0);
		HY_Log.i("登录返回 重新进入登录界面 type=" + type);
		// 不允许点其他地方取消
		setFinishOnTouchOutside(false);
		// 如果已经是登录状态了 就不跳转登录界面
		if (isLogin() && (type == 0 || type == 4)) {
			// Example: with the stored isLogin flag true, type 0 or 4 becomes 3, the logged-in
			// screen built through initIsLogin; other types are kept as they are.
			type = 3;
		}
		HY_Log.d("类型:" + type);
		if (type == 11) {
			// 拿到参数 下一步的 需要用到
			mobile = intent.getStringExtra("mobile");
		}
		// 初始化 facebook 登录
		initFbLogin();
		// 加载View
		login2();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HY_Log.i("登录返回 onNewIntent");
	}

	/**
	 * Created in initFbLogin during onCreate; onActivityResult relies on it being set by then.
	 */
	private CallbackManager callbackManager;
	/**
	 * The Facebook user being assembled: created in onSuccess and completed by the Graph callback
	 * in getFacebookInfo.
	 */
	ZalleRen_User user;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to the Facebook SDK, which delivers login results to
		// the callback registered in initFbLogin.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers with the LoginManager singleton. On success, the token's user ID and token go into
	 * a new user with login type 2, and nothing is reported until the name is fetched. Cancel
	 * reports code 2 and an error reports code 1, each only when a login callback exists.
	 */
	private void initFbLogin() {
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						HY_Log.d("HY", "fackbook登录成功:");
						AccessToken accessToken = loginResult.getAccessToken();
						String userId = accessToken.getUserId();
						String token = accessToken.getToken();
						user = new ZalleRen_User();
						user.setUserId(userId);
						user.setToken(token);
						user.setLoginType(2);
						getFacebookInfo(accessToken);

					}

					@Override
					public void onCancel() {
						HY_Log.d("HY", "fackbook取消:");
						if (mLoginCallback != null) {
							mLoginCallback.onLoginFailed(
									2,
									"Facebook Log in to cancel");
						}
					}

					@Override
					public void onError(FacebookException exception) {
						if (mLoginCallback != null) {
							HY_Log.d("HY", exception.toString());
							mLoginCallback.onLoginFailed(
									1,
									exception.toString());
						}
					}
				});
	}

	/**
	 * The request runs asynchronously, and its callback reads the shared user field, so it must
	 * only be called after onSuccess has set that field.
	 */
	public void getFacebookInfo(AccessToken accessToken) {
		GraphRequest mGraphRequest = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						// With a null object, the failure is reported as code 1, as a Facebook
						// error is, and the activity stays open. With no login callback, the user
						// is still stored in the SDK, but the activity does not close.
						if (object != null) {
							String userName = object.optString("name");
							user.setUserName(userName);
							ZalleRen_SDK.mUser = user;
							if (mLoginCallback != null) {
								mLoginCallback.onLoginSuccess(user);
								mActivity.finish();
							}
						} else if (mLoginCallback != null) {
							mLoginCallback.onLoginFailed(1,
									HY_Utils.getStringId(mActivity, "zalleren_user_info_error"));
						}
					}
				});
		mGraphRequest.executeAsync();
	}

	/**
	 * 登录
	 */
	private void login1() {
		switch (type) {
		case 0:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init("", 4);
			break;
		case 1:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init("", 4);
			break;
		case 2:
			passwordLayout = new ZalleRen_Login_Password(mActivity);
			passwordLayout.init();
			break;
		case 3:
			commonLayout = new ZalleRen_Login_Common(mActivity, mLoginCallback);
			commonLayout.initIsLogin(mActivity);
			break;
		case 4:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init("", 4);
			break;
		case 5:
			doLogout();
			break;
		case 7:
			showLayout = new ZalleRen_Login_Show(mActivity);
			showLayout.init();
			break;
		case 10:
			// 绑定手机号
			bindPhone = new ZalleRen_Bind_Phone(mActivity,
					ZalleRen_SDK.loginCallback);
			bindPhone.init(10);
			break;
		case 11:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init(mobile, 11);
			break;
		case 12:
			productInformation = new ZalleRen_Login_Product_Information(mActivity);
			productInformation.init();
			break;
		case 13:
			quiteGame = new ZalleRen_Quite_Game(mActivity);
			quiteGame.init();
			break;
		case 15:
			authentication = new ZalleRen_Login_Authentication(mActivity,
					mLoginCallback);
			authentication.init(1);
			break;
		case 16:
			authentication = new ZalleRen_Login_Authentication(mActivity,
					mLoginCallback);
			authentication.init(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 登入
	 */
	private void login2() {
		// Types 0 and 3 share ZalleRen_Login_Common but call init(0) or initIsLogin. Types 4 and
		// 11 share the phone screen, given either an empty number with mode 4 or the Intent's
		// mobile with mode 11.
		switch (type) {
		case 0:
			commonLayout = new ZalleRen_Login_Common(mActivity, mLoginCallback);
			commonLayout.init(0);
			break;
		case 1:
			registerLayout = new ZalleRen_Login_Register(mActivity,
					mLoginCallback);
			registerLayout.init();
			break;
		case 2:
			passwordLayout = new ZalleRen_Login_Password(mActivity);
			passwordLayout.init();
			break;
		case 3:
			commonLayout = new ZalleRen_Login_Common(mActivity, mLoginCallback);
			commonLayout.initIsLogin(mActivity);
			break;
		case 4:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init("", 4);
			break;
		case 5:
			doLogout();
			break;
		case 7:
			HY_Log.i("登录返回 展示登录提示界面 ");
			showLayout = new ZalleRen_Login_Show(mActivity);
			showLayout.init();
			break;
		case 10:
			// 绑定手机号
			bindPhone = new ZalleRen_Bind_Phone(mActivity,
					ZalleRen_SDK.loginCallback);
			bindPhone.init(10);
			break;
		case 11:
			phoneLayout = new ZalleRen_Login_Phone(mActivity, mLoginCallback);
			phoneLayout.init(mobile, 11);
			break;
		case 12:
			productInformation = new ZalleRen_Login_Product_Information(mActivity);
			productInformation.init();
			break;
		case 13:
			quiteGame = new ZalleRen_Quite_Game(mActivity);
			quiteGame.init();
			break;
		case 15:
			authentication = new ZalleRen_Login_Authentication(mActivity,
					mLoginCallback);
			authentication.init(1);
			break;
		case 16:
			authentication = new ZalleRen_Login_Authentication(mActivity,
					mLoginCallback);
			authentication.init(2);
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 描述：获取是否是登录状态
	 * </p>
	 */
	private boolean isLogin() {
		// Reads the stored boolean "isLogin", which is false when never stored; doLogout writes
		// false back to it.
		return HY_Utils.getData(mActivity, "isLogin", false);
	}

	@Override
	public void onBackPressed() {
		// Type 0 cancels the login; 1, 4 and 8 return to a fresh type 0 screen; and 7 reports
		// success with the SDK's stored user. Types 2, 3, 5, 10 to 13 and 15 just close. Type 16
		// and other values do nothing, since the superclass handler is never called.
		switch (type) {
		case 0:
			back();
			break;
		case 1:
			backCommon();
			break;
		case 2:
			mActivity.finish();
			break;
		case 3:
			// 如果是通配 直接关闭登录界面
			mActivity.finish();
			break;
		case 4:
			backCommon();
			break;
		case 5:
			mActivity.finish();
			break;
		case 7:
			ZalleRen_SDK.loginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
			mActivity.finish();
			break;
		case 8:
			backCommon();
			break;
		case 10:
			mActivity.finish();
			break;
		case 11:
			mActivity.finish();
			break;
		case 12:
			mActivity.finish();
			break;
		case 13:
			mActivity.finish();
			break;
		case 15:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes this instance and starts a new one with type 0. The new onCreate repeats the
	 * isLogin check, so it may show type 3 instead.
	 */
	private void backCommon() {
		Intent intent = new Intent();
		intent.setClass(mActivity, ZalleRen_Login_Activity.class);
		intent.putExtra("type", 0);
		mActivity.finish();
		mActivity.startActivity(intent);
	}

	private void back() {
		// Closes before reporting; if mLoginCallback is null, the resulting exception is caught
		// and logged, and the screen is already closed.
		this.finish();
		try {
			mLoginCallback.onLoginFailed(2,
					"Log in to cancel");
		} catch (Exception e) {
			e.printStackTrace();
			HY_Log.e("login_back_error:" + e.toString());
		}
	}

	/**
	 * <p>
	 * 描述：注销
	 * </p>
	 * 
	 */
	private void doLogout() {
		// On success, the isLogin flag is cleared, onLogout is called and the screen closes. A
		// reported failure only closes the screen and leaves the flag alone. An exception thrown
		// while starting the logout clears the flag and closes anyway.
		try {
			ZalleRen_Logout mLogout = new ZalleRen_Logout(mActivity);
			mLogout.doLogout(userInfo, new ZalleRen_CheckAfter<String>() {
				@Override
				public void afterSuccess(String t) {
					HY_Utils.storageData(mActivity,
							"isLogin", false);
					if (mLoginCallback != null) {
						mLoginCallback.onLogout();
					}
					mActivity.finish();
				}

				@Override
				public void afterFailed(String msg, Exception e) {
					mActivity.finish();
				}
			});
		} catch (Exception e) {
			HY_Log.e("注销异常:" + e.toString());
			HY_Utils.storageData(mActivity, "isLogin", false);
			mActivity.finish();
		}
	}
}
