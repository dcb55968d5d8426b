/*
 * Adapts the HY game interfaces to ZalleRen_SDK for a single game activity. applicationInit reads
 * asset settings and creates the update log and the user-info task, onCreate builds and
 * initializes the SDK, and doLogin starts SDK login, whose result HY_HttpInfoTask exchanges with
 * the app server before the game hears of success. mChannelUserInfo carries the channel user from
 * login into payment, isLogout blocks payment after an SDK logout, and floatManager is shown on
 * resume and removed on pause, logout and destroy. applicationInit must run before onCreate, and
 * onCreate before login, logout, pay or exit. Google Play purchase results come back through
 * onActivityResult.
 */
package com.zalleren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;

import com.appsflyer.AdvertisingIdClient;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.googlepay.util.IabHelper;
import com.hy.gametools.manager.HY_AccountListener;
import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserInfoListener;
import com.hy.gametools.manager.HY_UserInfoParser;
import com.hy.gametools.manager.HY_UserManagerBase;
import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.DataFromAssets;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.ProgressUtil;
import com.hy.gametools.utils.ResponseResultVO;
import com.hy.gametools.utils.TransType;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.activity.floats.ZalleRen_FloatManager;
import com.mironia.activity.floats.ZalleRen_GetUserInfo;
import com.mironia.activity.pay.GooglePlayPayManager;
import com.mironia.manager.ZalleRen_Callback;
import com.mironia.manager.ZalleRen_ExitCallback;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_PlayCallBack;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log_TimeUtils;
import com.mironia.utils.HY_UpdateLog;
import com.mironia.utils.HY_Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Bridges the HY game interfaces to ZalleRen_SDK, with Google Play billing and Facebook login. All
 * login, pay and exit state lives in the single instance from getInstance.
 */
public class googlePlay_MethodManager extends HY_UserManagerBase implements
		HY_AccountListener, HY_UserInfoListener {

	private static final String TAG = "HY";

	/** 游戏Activity */
	private Activity mActivity;
	
	/**
	 * Set only in applicationInit and passed to sdk.init in onCreate, so applicationInit must come
	 * first for the orientation to reach the SDK.
	 */
	protected boolean mIsLandscape;

	/**
	 * Replaced on every doLogin. HY_HttpInfoTask also reports server failures through it, so
	 * doLogin must run before any token exchange.
	 */
	private HY_LoginCallBack mLoginCallBack;
	private HY_ExitCallback mExitCallback;
	/**
	 * Read by the sdk.exit callback through the outer instance, so a later doChannelExit call
	 * changes which callback a pending exit reaches.
	 */
	private ZalleRen_Callback channelExitCallback;
	private HY_PayCallBack mPayCallBack;
	/** Channel用户信息缓存 */
	private HY_UserInfoVo mChannelUserInfo = new HY_UserInfoVo();

	/**
	 * Rebuilt in updateUserInfoUi each time valid user info arrives.
	 */
	private HY_User hyUser;

	private ProgressDialog mProgress;

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static googlePlay_MethodManager instance;

	/**
	 * Created in applicationInit and replaced when the login-check dialog is cancelled. While it
	 * is null, onGotTokenInfo sends no request.
	 */
	private HY_HttpInfoTask mUserInfoTask;
	
	private ZalleRen_SDK sdk;

	protected static boolean isAccessTokenValid = true;
	
	/**
	 * Set true by the SDK logout callback and cleared on each successful login path. It starts
	 * false, so a pay attempt before any login passes this check and is stopped by the later
	 * user-info checks instead.
	 */
	private boolean isLogout = false;

	/**
	 * Created in initChannelData. isChannelQuitUI and doExitQuit compare its reserved param 1 to
	 * "true" to skip the channel exit screen.
	 */
	private DataFromAssets dataFromAssets;
	
	/**
	 * Reports stages "2", "21", "22", "3", "4" and "41", each with the elapsed time between two
	 * HY_Log_TimeUtils marks.
	 */
	private HY_UpdateLog updateLog; 
	
	
	/**
	 * A new instance is made by each doStartPay. onActivityResult and onDestroy act on the most
	 * recent one, and it stays null until the first payment.
	 */
	GooglePlayPayManager googlePlayPayManager;
	
	/**
	 * Created lazily in doLogin and dropped on SDK logout, so the next login builds a fresh float
	 * view.
	 */
	private ZalleRen_FloatManager floatManager;
	
	CallbackManager callbackManager;
	
	/**
	 * 登录类型*/
	int loginType = 0;
	
	/**
	 * Only getInstance creates instances.
	 */
	private googlePlay_MethodManager() {
	}

	public static googlePlay_MethodManager getInstance() {
		if (instance == null) {
			instance = new googlePlay_MethodManager();
		}
		return instance;
	}
	
	/**
	 * After this, doStartPay shows "Failed to connect to the server" until new user info arrives
	 * through onGotUserInfo.
	 */
	private void clearLoginResult() {
		mChannelUserInfo = null;
	}
		
	/**
	 * Orientation and activity are stored before initChannelData so it can log them. updateLog
	 * must exist before onCreate reports stage "2".
	 */
	@Override
	public void applicationInit(Activity activity, boolean isLandscape) {
		
		mIsLandscape = isLandscape;
		
		mActivity = activity;
		
		HY_Log.d(TAG, "MethodManager-->applicationInit");
		
		initChannelData(mActivity);
	
		updateLog = new HY_UpdateLog(mActivity);
		
		HY_Log_TimeUtils.setStartGame();
		
		/**用户信息请求工作*/
		mUserInfoTask = new HY_HttpInfoTask();
		
		// The Facebook SDK is initialized with an empty callback. doLogout ends the Facebook
		// session through LoginManager.
		FacebookSdk.sdkInitialize(activity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
			@Override
			public void onInitialized() {

			}
		});
		
		// The key hash and advertising id are only logged, and only in debug builds.
		if(HY_Log.isDebug){
			makeHashKey(activity);
			getGaid();
		}
		
	}
	
	
	/**
	 * Reads the advertising id on a new thread so the caller does not wait. Any failure is only
	 * printed.
	 */
	public void getGaid() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HY_Log.d("gaid", AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Logs a Base64 SHA-1 digest of each signing certificate, which is the key hash form Facebook
	 * login settings take. Missing package or algorithm errors are ignored without logging.
	 */
	private void makeHashKey(Context context) {
	    try {
	        PackageInfo info = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(),
	                        PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            HY_Log.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	}
	
	
	/**
	 * 初始化渠道SDK
	 */
	@Override
    public void onCreate(Activity activity) {
    	
    	mActivity = activity;
    	
    	// Every later sdk call (login, logout, exit) depends on this instance, so onCreate must
    	// run before them.
    	sdk = new ZalleRen_SDK();
    	
    	HY_Log_TimeUtils.setInitSDK();
    	
    	// Elapsed time from applicationInit to SDK init; for example, marks of 1000 and 1250 log
    	// "250".
    	updateLog.start("2","Init SDK",""+(HY_Log_TimeUtils.initSdk - HY_Log_TimeUtils.startGame));
    	    	
    	// Init results only record timing and log. A cancel is reported as stage "22", the same as
    	// a failure.
    	sdk.init(activity, mIsLandscape, new ZalleRen_Callback() {
			
			@Override
			public void onSuccess(String params) {
				HY_Log.d("初始化成功");
				
				HY_Log_TimeUtils.setInitSDKSuccess();

				updateLog.start("21", "init success",""+(HY_Log_TimeUtils.initSdkSuccess - HY_Log_TimeUtils.initSdk));

				
			}
			
			@Override
			public void onFaile(int code, String message) {
				HY_Log_TimeUtils.setInitSDKFail();

				updateLog.start("22","init fail",""+(HY_Log_TimeUtils.initSdkFail - HY_Log_TimeUtils.initSdk));
				
				HY_Log.e("初始化失败");
				
			}
			
			@Override
			public void onCannel() {
				HY_Log_TimeUtils.setInitSDKFail();

				updateLog.start("22","init fail",""+(HY_Log_TimeUtils.initSdkFail - HY_Log_TimeUtils.initSdk));
				
				HY_Log.i("初始化取消");
				
			}
		});

    }
	

	private void initChannelData(Activity activity) {
		dataFromAssets = new DataFromAssets(activity);
		dataFromAssets.setmReservedParam1("isGameQuite");
		try {
			HY_Log.d(TAG,"mIsLandscape:" + mIsLandscape);
			HY_Log.d(TAG, dataFromAssets.toString());
		} catch (Exception e) {
			HY_Log.d(TAG,"初始化参数不能为空");
		}

		if(mIsLandscape){
			HY_Log.d(TAG,"这里是横屏");
		}else{
			HY_Log.d(TAG,"这里是竖屏");
		}
		// Clears the static SDK user so the exit checks treat the session as having no user until
		// the SDK sets one again.
		ZalleRen_SDK.mUser = null;
	}

	/**
	 * A null user is only logged. Otherwise the user goes straight to the login callback, with no
	 * server exchange.
	 */
	@Override
	public void onGotAuthorizationCode(HY_User user) {
		if (user == null) {
			HY_Log.i(TAG, "localXMUser:null");
			return;
		}

		HY_Log.i(TAG, "localXMUser=" + user);

		mLoginCallBack.onLoginSuccess(user);

	}

	@Override
	public void doLogin(Activity activity, HY_LoginCallBack loginCallback) {
		mActivity = activity;
		
		mLoginCallBack = loginCallback;
		
		if (floatManager == null) {
			floatManager = new ZalleRen_FloatManager(activity);
		}
		
		HY_Log.i(TAG, "doLogin-->mIsLandscape=" + mIsLandscape);

		HY_Log_TimeUtils.setStartLogin();

		updateLog.start("3","start login sdk",""+(HY_Log_TimeUtils.startLogin-HY_Log_TimeUtils.initSdkSuccess));
		
		// Callbacks run in one of two ways. Login type 2 takes id, token and name from the SDK
		// user. Any other type first fetches user info, including the HY uid, from
		// HY_Constants.URL_GETSERVER. Both paths end in onGotTokenInfo.
		sdk.login(activity, new ZalleRen_LoginCallBack() {
			
			@Override
			public void onLoginSuccess(ZalleRen_User sdkUser) {
				
				// loginType records 2 here and 0 on the other path. It is sent as the "LoginType"
				// request parameter.
				if (sdkUser.getLoginType() == 2) {
					mChannelUserInfo.setChannelUserId(sdkUser.getUserId());
					
					mChannelUserInfo.setToken(sdkUser.getToken());
					
					mChannelUserInfo.setChannelUserName(sdkUser.getUserName());
					
					mChannelUserInfo.setLoginType(sdkUser.getLoginType());
					
					loginType = sdkUser.getLoginType();
					
					isLogout = false;
					
					// State 0 makes the server result report as a login rather than a user switch.
					onGotTokenInfo(mActivity,0);

				}else {

					ZalleRen_GetUserInfo getUserInfo = new ZalleRen_GetUserInfo();
					
					mChannelUserInfo.setLoginType(0);
					
					getUserInfo.startWork(mActivity, HY_Constants.URL_GETSERVER, new ZalleRen_HttpCallback() {

						@Override
						public void onSuccess(ZalleRen_User user, String message) {
							
							isLogout = false;
							
							mChannelUserInfo.setChannelUserId(user.getUserId());
							
							mChannelUserInfo.setHYuid(user.getUid());
							
							mChannelUserInfo.setToken(user.getToken());
							
							mChannelUserInfo.setChannelUserName(user.getUserName());

							// Only this path stamps login-success timing and reports stage "4".
							HY_Log_TimeUtils.setLoginSuccess();

							updateLog.start("4", "login success",""+(HY_Log_TimeUtils.loginSuccess-HY_Log_TimeUtils.startLogin));

							loginType = 0;
							
							onGotTokenInfo(mActivity,0);
						}

						@Override
						public void onFailed(String error, String exception) {							
							
							mLoginCallBack.onLoginFailed(1, HY_Utils.getStringId(mActivity, "zalleren_user_info_error"));
							
						}
					});


					
				}
				
			}
			
			@Override
			public void onLoginFailed(int code, String message) {

				// The game always receives code 1; the SDK code is only logged.
				mLoginCallBack.onLoginFailed(1, message);

				HY_Log_TimeUtils.setLoginFail();

				updateLog.start("41",message,""+(HY_Log_TimeUtils.loginFail-HY_Log_TimeUtils.startLogin));
				
				HY_Log.d("-c"+"登录失败"+"#Code:"+code+"#Msg:"+message);
			}
			
			@Override
			public void onLogout() {
				// Blocks further payment, removes and drops the float view, and tells the game
				// through the user listener with code 0.
				isLogout = true;

			    if (floatManager != null) {
			    	floatManager.removeView();
				}
			    floatManager = null;
				getUserListener().onLogout(0, "");
				HY_Log.d("注销账号-c");
			}
		});
		 
		
	}

	
	@Override
	public void doLogout(Activity activity, Object obj) {
		HY_Log.d("注销账号doLogout");
		
		// The Facebook session ends first. The game is notified later, through the SDK's onLogout
		// callback registered in doLogin, not here.
		LoginManager.getInstance().logOut();//facebook注销
		
		// Uses the stored mActivity rather than the activity argument.
		sdk.logout(mActivity);
		
	}

	/**
	 * 正常开始充值，扣费
	 * 
	 * @param activity
	 *            游戏Activity
	 * @param payParams
	 *            充值信息参数
	 */
	@Override
	public void doStartPay(Activity activity, HY_PayParams payParams,
			HY_PayCallBack payCallback) {
		HY_Log.d(TAG, "doStartPay");
		mActivity = activity;
		mPayCallBack = payCallback;
		// Each guard below returns without calling payCallback, so a blocked payment gets a toast
		// or a log line but no result callback.
		if (isLogout) {
			HY_Log.d(TAG, "用户已经登出");
			HY_ToastUtils.show(activity, "Please pay after login ！");
			return;
		}
		
		if(mChannelUserInfo == null){
			HY_Log.d(TAG, "服务器连接失败。。。  ");
			HY_ToastUtils.show(mActivity, "Failed to connect to the server");
			return;
		}
		
		// The user id is set only when the login server answers with response code "0".
		if (TextUtils.isEmpty(mChannelUserInfo.getUserId())) {
			HY_Log.i(
					TAG,
					".....请求应用服务器，开始pay支付生成订单userid为空");
			return;
		}

		googlePlayPayManager = new GooglePlayPayManager(mActivity);
		
		// Hands results to the SDK through static fields, and both are set before
		// doCreateOrderAndPay reads them. Codes are 0 for success, 1 for failure and 2 for cancel.
		ZalleRen_SDK.payCallback = new ZalleRen_PlayCallBack() {
			
			@Override
			public void onPaySuccess() {
				
				mPayCallBack.onPayCallback(0, "Payment success !");
				
			}
			
			@Override
			public void onPayFaile(int code, String message) {
				mPayCallBack.onPayCallback(1, message);								
			}
			
			
			@Override
			public void onPayCancel() {
				mPayCallBack.onPayCallback(2, "Payment cancel !");
			}
		};
		
		ZalleRen_SDK.mHyPayParams = payParams;

		googlePlayPayManager.doCreateOrderAndPay();

	}

	@Override
	public boolean isChannelQuitUI() {
	
		// Returns true only when reserved param 1 is not "true", an SDK user exists, and both its
		// BBS URL and quit image URL are non-empty. For example, a user with a BBS URL but an
		// empty quit image URL gets false.
		if ("true".equals(dataFromAssets.getmReservedParam1())) {
			HY_Log.d("1:" + dataFromAssets.getmReservedParam1());
			return false;
		}else if(ZalleRen_SDK.mUser == null){
			return false;
		}else if(TextUtils.isEmpty(ZalleRen_SDK.mUser.getBBSUrl()) || TextUtils.isEmpty(ZalleRen_SDK.mUser.getQuiteImgUrl())){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void doChannelExit(Activity activity, ZalleRen_Callback channelExitCallback) {
		mActivity = activity;
		this.channelExitCallback = channelExitCallback;
		HyLog.d(TAG, "已经执行doChannelQuit。。。。");
		
		sdk.exit(mActivity,new ZalleRen_ExitCallback() {
			
			@Override
			public void onExit() {
				// The exit result is reported as onSuccess with "exit".
				googlePlay_MethodManager.this.channelExitCallback.onSuccess("exit");
			}
		});
		
	}

	@Override
	public void doExitQuit(Activity activity, HY_ExitCallback exitCallback) {
		HY_Log.d(TAG, "已经执行doExitQuit。。。。");
		mActivity = activity;

		mExitCallback = exitCallback;
		
		// Applies the same three checks as isChannelQuitUI. If any of them fails, the game exits
		// directly. Only when all pass does the SDK exit screen open, and its exit then calls
		// onChannelExit.
		if ("true".equals(dataFromAssets.getmReservedParam1())) {
			HY_Log.d("1:" + dataFromAssets.getmReservedParam1());
			mExitCallback.onGameExit();
		} else if(ZalleRen_SDK.mUser == null){
			HY_Log.d("2");
			mExitCallback.onGameExit();	
		} else if(TextUtils.isEmpty(ZalleRen_SDK.mUser.getBBSUrl()) || TextUtils.isEmpty(ZalleRen_SDK.mUser.getQuiteImgUrl())){
			HY_Log.d("3");
			HY_Log.d("bbsUrl:" + ZalleRen_SDK.mUser.getBBSUrl());
			HY_Log.d("quiteImgUrl:" + ZalleRen_SDK.mUser.getQuiteImgUrl());
			mExitCallback.onGameExit();		
		}else{
			sdk.exit(mActivity, new ZalleRen_ExitCallback() {				
				@Override
				public void onExit() {
					mExitCallback.onChannelExit();
				}
			});		
		}
		
	}

	@Override
	public void onGotUserInfo(HY_UserInfoVo userInfo, boolean isLogin) {
		// Closes the login-check dialog first.
		ProgressUtil.dismiss(mProgress);
		
		/** mChannel UserInfo*/
		mChannelUserInfo = userInfo;
		
		if (mChannelUserInfo == null) {
			HY_Log.d(TAG, "未获取到渠道 UserInfo");
		} else if (!mChannelUserInfo.isValid()) {
			if (TextUtils.isEmpty(mChannelUserInfo.getErrorMessage())) {
				HY_Log.d(TAG, "未获取到渠道     UserInfo");
			} else {
				HY_Log.d(TAG, "getError:" + mChannelUserInfo.getErrorMessage());
			}
		} 

		updateUserInfoUi(isLogin);
	}
	
	
	
	/**
	 * 更新用户信息，接口回调
	 */
	private void updateUserInfoUi(boolean isLogin) {
		HY_Log.d(TAG, "updateUserInfoUi.....");
		if (mChannelUserInfo != null && mChannelUserInfo.isValid()) {
			hyUser = new HY_User(mChannelUserInfo.getUserId(),mChannelUserInfo.getHYuid(),
					mChannelUserInfo.getChannelUserId(),
                    mChannelUserInfo.getChannelUserName(),
					mChannelUserInfo.getToken());
			if (isLogin) {
				if(mLoginCallBack != null){
					mLoginCallBack.onLoginSuccess(hyUser);
					//for appsflyer "loginEvent"点数
					AppsFlyerActionHelper.loginEvent(mActivity);
				}else{
					HY_Log.i(TAG,"示例登陆返回成功updateUi登陆成功mLoginCallBack为空:");
				}
			}else {
				getUserListener().onSwitchUser(hyUser,0);
			}
			
		}
	}

	/**
	 * AccessToken更新请求应用服务器，用CToken换取UserInfo。
	 * @param activity
	 */
	public void onGotTokenInfo(Activity activity,final int state) {
		mActivity = activity;
		// Cancelling this dialog drops mUserInfoTask for a new one, so the next login check sends
		// its request even while the dropped one is still running.
		mProgress = ProgressUtil.showByString(mActivity, "login check",
				"Please wait……", new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mUserInfoTask = new HY_HttpInfoTask();
					}
				});
		if (mUserInfoTask != null) {
			HY_Log.d(TAG, ".....请求应用服务器，用AccessToken换取UserInfo");
			
			// The token comes from mChannelUserInfo, so one of the doLogin paths must have filled
			// it.
			mUserInfoTask.startWork(activity,state, mChannelUserInfo.getToken(),this);
		}
		
		
	}

	@Override
	public void onGotError(int loginFailure) {
		HY_Log.d(TAG, "onGotError,..... ");
		// Called by the listener contract on a failed user-info fetch. Clearing the cached info
		// makes later payment attempts stop at the null check.
		clearLoginResult();
	}

	/**在Activity的onActivityResult方法中代理该方法
	 * 
	 * @param activity
	 *            应用Activity
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
		// Returns early if no payment has started or the helper is missing, and then the base
		// class never sees the result either.
		if (googlePlayPayManager == null) {
			return;
		}

		IabHelper mHelper = googlePlayPayManager.getmHelper();
		
		if (mHelper == null) {
			return;
		}

		// Only results the billing helper does not recognize are passed on to the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(activity, requestCode, resultCode, data);
		} else {
			HY_Log.i(TAG, "onActivityResult handled by IABUtil.");
		}
		
		HY_Log.d(TAG, "支付返回到这里");
	}

	/**网络回调工作
	 */
	class HY_HttpInfoTask implements UrlRequestCallBack {
		private static final String TAG = "HY";

		private HttpUtils mHttpUtils = new HttpUtils();

		private Activity mContext;
		
		private int state;

		public HY_HttpInfoTask() {

		}

		/** 网络回调 */
		private HY_UserInfoListener userInfo_listener;

		/**
		 * Becomes true only when HttpUtils calls urlRequestStart, and false again on end or
		 * exception. A startWork call made while it is true is only logged.
		 */
		public boolean isRunning = false;

		/**向应用服务器请求数据
		 * @param context
		 *            应用Activity
		 * @param status
		 *            请求状态
		 * @param channelToken
		 * @param userInfo_listener
		 */
		public void startWork(Activity context,int status, String channelToken,
                              HY_UserInfoListener userInfo_listener) {

			if (!isRunning) {
				mContext = context;
                this.state = status;
				this.userInfo_listener = userInfo_listener;
				HY_Log.d("------->u9_http<-------");
				Map<String, String> params;
				HY_UserInfoParser parser = new HY_UserInfoParser();
				// Only states 0 and 1 build a request. Ext carries the HY uid and LoginType
				// carries the current loginType.
				if (state == 0 || 1 == state) {
					params = HttpUtils
							.getLoginInfoRequest(mChannelUserInfo);
					params.put("Ext", mChannelUserInfo.getHYuid());
					params.put("LoginType", loginType+"");
					mHttpUtils.doPost(mContext, Constants.URL_LOGIN,
							params, this, parser);
				}

			} else {
				HY_Log.e("TAG", "登录重新获取工作正在进行");
			}

		}

		@Override
		public void urlRequestStart(CallBackResult result) {
			isRunning = true;
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			// Clears the running flag and closes the dialog before the response is examined.
			isRunning = false;
			if (mProgress != null) {
				ProgressUtil.dismiss(mProgress);
				mProgress = null;
			}
			try{
			if (result != null && result.obj != null) {
				ResponseResultVO rvo = (ResponseResultVO) result.obj;
				// Only CREATE_USER responses are handled; any other type is logged and ignored.
				if (rvo.transType.equals(TransType.CREATE_USER.toString())) {
					
					HY_Log.d(TAG, "登录接口-->resultCode:" + rvo.responseCode);
					
					// Response code "0" is the only success. Anything else fails the login with
					// code and message joined; for example, code "3" with message "bad token"
					// gives "Login fail:3bad token".
					if (rvo.responseCode.equals("0")) {

						HY_Log.d(TAG, "登录接口返回success："+rvo.message);
						
						/** 渠道用户信息userId赋值 */
						mChannelUserInfo.setUserId(rvo.userId);
						
						/** 渠道用户信息缓存使用 */
						if(mChannelUserInfo != null){
							// Publishes the user info through a static field for SDK code that
							// reads ZalleRen_SDK.mChannelUserInfo.
							ZalleRen_SDK.mChannelUserInfo = mChannelUserInfo;
							HY_Log.i(TAG, "设置静态用户信息");
						}
						// The state saved by startWork decides between a login report and a user
						// switch.
						if (state == 0) {
							userInfo_listener.onGotUserInfo(mChannelUserInfo, true);
						}else {
							userInfo_listener.onGotUserInfo(mChannelUserInfo, false);
						}
						
					}else{							
						
						HY_Log.d(TAG, "登录接口返回fail："+rvo.message);
						
						if (mProgress != null) {
							ProgressUtil.dismiss(mProgress);
							mProgress = null;
						}
						
						mLoginCallBack.onLoginFailed(1, "Login fail:"+rvo.responseCode + rvo.message);
						
						
					}
					
				} else {
					HY_Log.d(TAG,"接口传输不对，既不是登录也不是支付："+rvo.message);
				} 
			} 
			
			}catch(Exception e){
				// Any exception thrown while handling the response, such as a cast of an
				// unexpected result object, is reported to the game as a network error.
				HY_Log.e(TAG,"网络异常，请稍后再试" + e.toString());
				mLoginCallBack.onLoginFailed(1, HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));
				
			}
		}

		@Override
		public void urlRequestException(CallBackResult result) {
			// Clears the running flag so a retry can post again, reports a network failure, then
			// closes the dialog.
			isRunning = false;
			HY_Log.e(TAG, "urlRequestException:" + result.url + ","
					+ result.param + "," + result.backString);
			
			//网络异常
			mLoginCallBack.onLoginFailed(1, HY_Utils.getStringId(mActivity, "zalleren_toast_net_error"));

					
			if (mProgress != null) {
				ProgressUtil.dismiss(mProgress);
				mProgress = null;
			}
		}

	}

	/**
	 * 隐藏渠道SDK的Activity调用
	 */
	@Override
	public void onStop(Activity activity) {
		HY_Log.d(TAG, "MethodManager-->onStop");
	}

	/**
	 * 渠道SDK状态恢复调用
	 */
	@Override
	public void onResume(Activity activity) {
		// The float view comes back only if a login created it and no logout has dropped it since.
		if (floatManager != null) {
			floatManager.createView();
		}
		
		HY_Log.d(TAG, "MethodManager-->onResume");
	}

	/**
	 * 应用程序挂起调用
	 */
	@Override
	public void onPause(Activity activity) {
		// Hidden on pause and recreated in onResume.
		if (floatManager != null) {
			floatManager.removeView();
		}
		HY_Log.d(TAG, "MethodManager-->onPause");	
	}

	/**
	 * 接口方法
	 */
	@Override
	public void onRestart(Activity activity) {
		HY_Log.d(TAG, "MethodManager-->onRestart");
	}

	/**
	 * 应用程序退出
	 */
	@Override
	public void applicationDestroy(Activity activity) {
		HY_Log.d(TAG, "MethodManager-->applicationDestroy");
	}

	@Override
	public void onDestroy(Activity activity) {
		if (floatManager != null) {
			floatManager.removeView();
			
		}
		// Clears the static SDK user so the exit checks see no user after destroy.
		ZalleRen_SDK.mUser = null;
		HY_Log.d(TAG, "MethodManager-->onDestroy");
		
		// Billing is released only if a payment created a pay manager.
		if (googlePlayPayManager == null) {
			return;
		}
		googlePlayPayManager.release();
	}

	/**
	 * 调更新系统语言配置时调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HY_Log.d(TAG, "MethodManager-->onConfigurationChanged");
	}

	
	/**
	 * @param activity
	 *            Activity
	 * @param gameRoleInfo
	 *            GameRoleInfo
	 */
	@Override
	public void setRoleData(Activity activity,HY_GameRoleInfo gameRoleInfo) {
		// All nine values are copied into static ZalleRen_RoleInfo fields, so each call overwrites
		// the previous role.
		ZalleRen_RoleInfo.typeId = gameRoleInfo.getTypeId();
		ZalleRen_RoleInfo.roleId = gameRoleInfo.getRoleId();
		ZalleRen_RoleInfo.roleName = gameRoleInfo.getRoleName();
		ZalleRen_RoleInfo.roleLevel = gameRoleInfo.getRoleLevel();
		ZalleRen_RoleInfo.zoneId = gameRoleInfo.getZoneId();
		ZalleRen_RoleInfo.zoneName = gameRoleInfo.getZoneName();
		ZalleRen_RoleInfo.balance = gameRoleInfo.getBalance();
		ZalleRen_RoleInfo.vip = gameRoleInfo.getVip();
		ZalleRen_RoleInfo.partyName = gameRoleInfo.getPartyName();
		HY_Log.d(TAG, "上传角色事件MethodManager》》" + gameRoleInfo.getTypeId());
		
		// typeId 1 sends the AppsFlyer create role event and 3 sends guide end. Other type ids
		// only update ZalleRen_RoleInfo.
		switch (ZalleRen_RoleInfo.typeId) {
		case 1:
			//创建角色事件
			AppsFlyerActionHelper.roleEvent(mActivity,AppsFlyerActionHelper.CREATE_ROLE);
			HY_Log.d(TAG, "上传af事件类型》》创建角色事件");
			break;
		case 3:
			//完成新手引导
			AppsFlyerActionHelper.roleEvent(mActivity,AppsFlyerActionHelper.ROLE_GUIDEEND);
			HY_Log.d(TAG, "上传af事件类型》》完成新手引导");
			break;
		}
		
		HY_Log.d(TAG, "MethodManager-->setExtData");
	}

}
