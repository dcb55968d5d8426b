/*
 * Runs the SDK's login screen inside a host Activity. It logs in by account and password, by
 * one-key registration, or automatically from data saved by an earlier login. init inflates the
 * common layout, wires every control to onClick and prefills the last saved account, while
 * initIsLogin shows the already-logged-in layout and either checks the stored token through
 * ZalleRen_CheckToken or falls back to an automatic login. loginHandle sends mAccountInfo through
 * ZalleRen_LoginHttp, and its callback saves the user fields and an account-to-password JSON map
 * with HY_Utils, then reports to ZalleRen_LoginCallBack. On the automatic paths a 3-second
 * TimeCount and the HTTP reply share mUser, isTimeOver and isLogout, and the later of the two
 * delivers onLoginSuccess.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.AppsFlyerActionHelper;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.dialog.floats.ZalleRenSendEmailDialog;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_Callback;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_JsonResolve;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every control it binds, so onClick tells the controls apart by
 * comparing the clicked view against the stored fields.
 */
public class ZalleRen_Login_Common implements View.OnClickListener {

    /**
     * Account and password sent to the server. The password is either a value saved earlier, which
     * is sent unchanged, or the getMD5Hex result of what was typed.
     */
    private ZalleRen_AccountInfo mAccountInfo;
    private Activity mActivity;
    private Button mLoginBtn;
    private Button mQuickLoginBtn;
    private Button mGoPhoneBtn;
    private TextView tvForgetPassword;
    private Button mContactCustomer;
    private ImageView mBackCommon;
    /**
     * Progress dialog from showProgressDig, kept so the success, failure and timer paths can
     * dismiss it.
     */
    private ProgressDialog prd;
    private ZalleRen_LoginCallBack mLoginCallback;
    /**
     * Set by doLogout so that a TimeCount still running does not report a login the user has just
     * left.
     */
    private boolean isLogout = false;
    private String uid;
    private String userId;
    private String userName;
    private String token;
    private String session_id;
    private String mobile;
    private String bbs_url;
    private String bbs_referer;
    private String bbs_prc_url;
    /**
     * User given to the login callback. getUserInfo fills it from saved data, the HTTP success
     * callback replaces it, and a failed token check clears it.
     */
    private ZalleRen_User mUser;
    private Button switch_account;
    private EditText mEditUser;
    private EditText mEditPassword;
    private ImageView more_account;
    private ImageView delete_password;
    private Button fbLoginBtn;
    private CheckBox mCheckBox;
    private TextView mAgreement;
    /**
     * Parsed saved account map, kept so the account popup callbacks can look up the password for
     * the chosen name.
     */
    private JSONObject accountJson;
    private PopupWindow popupWindow;
    private ListView lv;
    /**
     * Becomes true when the 3-second timer ends. After that, an automatic-login reply reports
     * success itself instead of leaving it to the timer.
     */
    private boolean isTimeOver = false;
    /**
     * Password returned by one-key registration, which is saved as that account's stored password.
     */
    private String password;

    public ZalleRen_Login_Common(Activity activity, ZalleRen_LoginCallBack loginCallback) {
        mActivity = activity;
        mLoginCallback = loginCallback;
    }

    /**
     * 启动登陆界面
     */
    public void init(final int loginType) {
        // A fresh AccountInfo per screen, which getAccountInfo below may prefill from storage.
        mAccountInfo = new ZalleRen_AccountInfo();
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_activity_common"));

        String isOpen = HY_Utils.getHYConfigDecide(mActivity, "isShowCS");
        mContactCustomer = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_contact_customer"));

        // If the isShowCS config value is missing, the button keeps the visibility set in the
        // layout. Only the exact text "true" shows it.
        if (!TextUtils.isEmpty(isOpen)) {
            if ("true".equals(isOpen))
                mContactCustomer.setVisibility(View.VISIBLE);
            else
                mContactCustomer.setVisibility(View.GONE);
        }

        mContactCustomer.setOnClickListener(this);

        mLoginBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_btn"));
        mLoginBtn.setOnClickListener(this);

        mQuickLoginBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_quick_btn"));
        mQuickLoginBtn.setOnClickListener(this);

        tvForgetPassword = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_password_forgotten"));
        tvForgetPassword.setOnClickListener(this);

        mGoPhoneBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_register_phone_btn"));
        mGoPhoneBtn.setOnClickListener(this);

        mEditUser = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_user"));
        mEditPassword = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_edit_password"));
        // Both fields are capped at 32 characters through MaxTextLengthFilter, which is given a
        // message text looked up by HY_Utils.getStringId.
        mEditUser.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32,
                HY_Utils.getStringId(mActivity, "zalleren_account_length"))});
        mEditPassword.setFilters(new InputFilter[]{new MaxTextLengthFilter(mActivity, 32,
                HY_Utils.getStringId(mActivity, "zalleren_password_length"))});

        more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_more_btn"));
        more_account.setOnClickListener(this);
        delete_password = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_delect_psd_btn"));
        delete_password.setOnClickListener(this);
        fbLoginBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_facebook"));
        mCheckBox = (CheckBox) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_cb"));
        mAgreement = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_agree_tv"));
        fbLoginBtn.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        // Runs after the views are bound, so the saved account and password land in the edit
        // fields.
        getAccountInfo();
    }

    @Override
    public void onClick(View v) {
        // Clicks that HY_Utils.isFastDoubleClick reports as repeats are ignored, so a double tap
        // cannot start two requests or two activities.
        if (HY_Utils.isFastDoubleClick() == false) {
            if (v == mLoginBtn) {
                // The login, quick-register and Facebook buttons all require the terms checkbox
                // before doing anything.
                if (!mCheckBox.isChecked()) {
                    ToastUtils.show(mActivity, "Agree to the Terms of Service");
                    return;
                }

                if (TextUtils.isEmpty(mEditUser.getText())) {
                    HY_ToastUtils.show(mActivity, "Please enter your account password");
                    return;
                } else if (mEditPassword.getText().length() < 6) {
                    try {
                        String show = HY_Utils.getStringId(mActivity, "u9pay_max_password_show");
                        HY_ToastUtils.show(mActivity, show);
                    } catch (Exception e) {
                    }

                    return;
                }

                // Mode 0 is the normal account login.
                loginHandle(0, "");
            }
            if (v == more_account) {
                HY_Log.d("更多账号");
                getPopWindowView();
            }
            if (v == delete_password) {
                HY_Log.d("清除密码");
                mEditPassword.setText("");
                delete_password.setVisibility(View.GONE);
            }
            if (v == mGoPhoneBtn) {
                // Replaces this screen with the phone login page, passing type 4 and the isPhone
                // flag to ZalleRen_Login_Activity.
                Intent toMobileLogin = new Intent();
                toMobileLogin.setClass(mActivity, ZalleRen_Login_Activity.class);
                toMobileLogin.putExtra("type", 4);
                toMobileLogin.putExtra("isPhone", true);
                mActivity.finish();
                mActivity.startActivity(toMobileLogin);
            }
            if (v == mQuickLoginBtn) {
                if (!mCheckBox.isChecked()) {
                    ToastUtils.show(mActivity, "Agree to the Terms of Service");
                    return;
                }

                // Mode 2 is one-key registration. It sends mAccountInfo as it stands and shows no
                // check on the edit fields.
                loginHandle(2, "");
            }

            if (v == switch_account) {
                doLogout();
            }
            if (v == mBackCommon) {
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
            if (v == mContactCustomer) {
                // Opens customer service without a logged-in user, adding device=android as a
                // query to the configured URL.
                String urlStr = HY_Constants.URL_QYCS_HY + "?device=android";
                HyLog.d("登录页匿名访问客服系统url==" + urlStr);
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_FloatCustomerService.class);
                intent.putExtra("url", urlStr);
                mActivity.startActivity(intent);
            }
            if (v == fbLoginBtn) {
                if (!mCheckBox.isChecked()) {
                    ToastUtils.show(mActivity, "Agree to the Terms of Service");
                    return;
                }
                // Logs out of any current Facebook session first, so the login prompt starts fresh
                // instead of reusing a cached session.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(mActivity, null);
            }
            if (v == mAgreement) {
                Intent termIntent = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
                // Opens the terms page in ZalleRen_ServiceTermActivity with a fixed policy
                // address.
                termIntent.putExtra("url", "http://gamesdk.example/policy.html");
                mActivity.startActivity(termIntent);
            }
            if (v == tvForgetPassword) {
                // Password recovery is handled by the email dialog, shown through the Activity's
                // framework FragmentManager.
                ZalleRenSendEmailDialog dialog = new ZalleRenSendEmailDialog(mActivity);
                dialog.show(mActivity.getFragmentManager(), "sendEmailDialog");
            }
        }
    }

    /**
     * 记录用户名密码
     */
    private void storageAccountInfo() {

        // The last account is saved under "Account". getAccountInfo and the popup's cancel path
        // read it to prefill the fields.
        if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
            HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
        }
        //只有用户账号或者密码不为空的时候才去进行存储
        if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())) {
            try {
                // "AccountInfo" holds one JSON object that maps account to password. An empty or
                // missing value starts a new object.
                String accountInfoStr = HY_Utils.getData(mActivity, "AccountInfo", "");
                JSONObject accountObject;
                if (!TextUtils.isEmpty(accountInfoStr)) {
                    accountObject = new JSONObject(accountInfoStr);
                } else {
                    accountObject = new JSONObject();
                }
                //将用户的名称和用户的密码添加进去
                accountObject.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
                HY_Utils.storageData(mActivity, "AccountInfo", accountObject);
                HY_Log.d("用户名密码存储成功");
                HY_Log.d("账号:" + mAccountInfo.getAccount());
            } catch (JSONException e) {
                HY_Log.e("用户密码信息存储异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取已保存的用户名密码
     */
    private void getAccountInfo() {

        // Reads the last account name and looks up its password in the saved map. With no saved
        // account, the more-accounts and clear-password buttons are hidden.
        if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))) {

            // On the automatic-login path the already-logged-in layout is shown and the edit views
            // are never bound, so they stay null. The null checks let this method run there too.
            if (mEditUser != null) {
                mEditUser.setText(HY_Utils.getData(mActivity, "Account", ""));
            }
            mAccountInfo.setAccount(HY_Utils.getData(mActivity, "Account", ""));

            String psd = "";


            try {
                // A missing or empty map, or no entry for the account, throws JSONException. psd
                // then stays empty and mAccountInfo keeps its previous password.
                JSONObject accountInfo = new JSONObject(HY_Utils.getData(mActivity, "AccountInfo", ""));
                psd = accountInfo.getString(HY_Utils.getData(mActivity, "Account", ""));
                mAccountInfo.setPassword(psd);
            } catch (JSONException e) {
                HY_Log.e("密码获取异常");
                e.printStackTrace();
            }

            if (mEditPassword != null) {
                mEditPassword.setText(psd);
            } else {
                try {
                    if (delete_password != null) {
                        delete_password.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HY_Log.e("img error1:" + e.toString());
                }
            }

        } else {
            try {
                if (more_account != null) {
                    more_account.setVisibility(View.INVISIBLE);
                }

                if (delete_password != null) {
                    delete_password.setVisibility(View.GONE);
                }

                HY_Log.i("登录账号获取为空 或者失败");

            } catch (Exception e) {
                e.printStackTrace();
                HY_Log.e("img error2:" + e.toString());
            }


        }


    }

    /**
     * Picks the endpoint and prepares mAccountInfo for each mode (0 normal, 1 automatic, 2 one-key
     * register), then sends one request. The reply is handled per mode, using the final loginType.
     */
    private void loginHandle(final int loginType, String userName) {
        String url = "";
        switch (loginType) {
            case 0: // 普通登录
                showProgressDig(HY_Utils.getStringId(mActivity, "u9pay_logging"));
                url = HY_Constants.URL_LOGIN;
                // The typed account always replaces the one held in mAccountInfo.
                mAccountInfo.setAccount(mEditUser.getText().toString());
                if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
                    if (!TextUtils.isEmpty(mAccountInfo.getPassword())) {
                        // The password field is prefilled with the stored value. If it still
                        // equals mAccountInfo's password, that value is sent unchanged. Any other
                        // text is passed through getMD5Hex first, and so is every password when
                        // nothing was stored.
                        if (mAccountInfo.getPassword().equals(mEditPassword.getText().toString())) {
                            HY_Log.d("密码没变");
                        } else {
                            mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
                        }
                    } else {
                        mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
                    }
                } else {
                    mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
                }

                break;
            case 1: // 自动登录
                // Automatic login waits at least 3 seconds. The timer and the reply below both
                // check isTimeOver and mUser, so whichever finishes later reports success.
                try {
                    TimeCount timeCount = new TimeCount(3000, 3000);
                    timeCount.start();
                } catch (Exception e) {
                    HY_Log.e("计时器异常");
                }

                url = HY_Constants.URL_LOGIN;

                // Without a saved account there is nothing to log in with, so the user goes back
                // to the manual login screen and no request is sent.
                if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))) {
                    try {
                        getAccountInfo();
                    } catch (Exception e) {
                        HY_Log.e("登录信息获取失败:" + e.toString());
                    }
                } else {
                    doLogout();
                    mActivity.finish();
                    return;
                }
                break;
            case 2: // 一键注册
                showProgressDig(HY_Utils.getStringId(mActivity, "u9pay_logging"));
                url = HY_Constants.URL_ONEKEYREGISTER;
                break;
        }
        HY_Log.d("登录类型:" + loginType);
        ZalleRen_LoginHttp loginHttp = new ZalleRen_LoginHttp();
        loginHttp.startWork(mActivity, url, mAccountInfo, null, new ZalleRen_HttpCallback() {

            @Override
            public void onSuccess(ZalleRen_User mUser, String msg) {
                String pwd = "";
                int is_create = 0;
                // Saves the returned user's fields before any mode-specific handling. setUserInfo
                // logs out if the user is null.
                setUserInfo(mUser);
                switch (loginType) {
                    case 0: // 普通登录
                        isLogout = false;
                        mAccountInfo.setAccount(mUser.getUserName());
                        storageAccountInfo();
                        // The isLogin flag in storage marks that a login has succeeded. doLogout
                        // and the failure path for modes 1 and 2 reset it to false.
                        HY_Utils.storageData(mActivity, "isLogin", true);
                        ZalleRen_Login_Common.this.mUser = mUser;
                        HY_ProgressUtil.dismiss(prd);
                        HY_Log.i("登录返回 0");
                        mLoginCallback.onLoginSuccess(mUser);
                        mActivity.finish();
                        break;
                    case 1: // 自动登录
                        isLogout = false;
                        mAccountInfo.setAccount(mUser.getUserName());
                        storageAccountInfo();
                        HY_Utils.storageData(mActivity, "isLogin", true);

                        // When real-name authentication is turned on by the constant, the cached
                        // real-name data is reloaded into HY_Constants.
                        if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)) {
                            HY_Constants.realNameJson = HY_Utils.getData(mActivity, "RealName_Data", "");
                        }

                        ZalleRen_Login_Common.this.mUser = mUser;
                        HY_ProgressUtil.dismiss(prd);
                        HY_Log.i("登录返回 1");

                        // If the timer is still running, reporting is left to TimeCount.onFinish,
                        // which sees the mUser set just above.
                        if (isTimeOver) {
                            mLoginCallback.onLoginSuccess(mUser);
                            mActivity.finish();
                        }
                        break;
                    case 2: // 一键注册
                        try {
                            // The register reply carries pwd, which is shown on the next screen,
                            // is_create, and password, which is stored for the account. If parsing
                            // fails, is_create stays 0, pwd stays empty and the stored password is
                            // not updated.
                            JSONObject mOb = new JSONObject(msg);
                            pwd = mOb.getString("pwd");
                            is_create = mOb.getInt("is_create");
                            password = mOb.getString("password");
                            mAccountInfo.setPassword(password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isLogout = false;
                        mAccountInfo.setAccount(mUser.getUserName());
                        storageAccountInfo();
                        HY_Utils.storageData(mActivity, "isLogin", true);
                        ZalleRen_Login_Common.this.mUser = mUser;
                        HY_ProgressUtil.dismiss(prd);
                        // Both branches open the type 7 screen with the new account and pwd. Only
                        // a newly created account (is_create 1) also sends the AppsFlyer
                        // registration event.
                        if (is_create == 1) {
                            AppsFlyerActionHelper.registerEvent(mActivity);
                            mActivity.finish();
                            HY_Log.i("登录返回 2 并且创建新账号");
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("account", mUser.getUserName());
                            intent.putExtra("password", pwd + "");
                            mActivity.startActivity(intent);
                        } else {
                            HY_Log.i("登录返回 2 ");
                            mActivity.finish();
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                            intent.putExtra("type", 7);
                            intent.putExtra("account", mUser.getUserName());
                            intent.putExtra("password", pwd + "");
                            mActivity.startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onFailed(String errCode, String errInfo) {
                HY_Log.i("登录返回失败 ");
                HY_ProgressUtil.dismiss(prd);
                // Every failure is reported with code 1 and the server's message.
                mLoginCallback.onLoginFailed(1, errInfo);
                HY_ToastUtils.show(mActivity, errInfo);
                HY_Log.e("Loing_erro---->code:" + errCode + "#" + "msg:" + errInfo);
                // A failed normal login keeps the screen open so the user can correct the input.
                // Automatic login and one-key registration clear isLogin and close the screen.
                if (loginType != 0) {
                    HY_Utils.storageData(mActivity, "isLogin", false);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Sets up the already-logged-in screen. If a complete saved user exists, its token is checked.
     * Otherwise it goes straight to an automatic login from the saved account.
     */
    public void initIsLogin(Activity activity) {
        mAccountInfo = new ZalleRen_AccountInfo();
        activity.setContentView(HY_Utils.getLayoutId(activity, "zalleren_login_activity_islogin"));

        // The switch-account button calls doLogout through onClick.
        switch_account = (Button) activity.findViewById(HY_Utils.getId(activity, "hy_login_switch_user"));
        switch_account.setVisibility(View.VISIBLE);
        switch_account.setOnClickListener(this);

        if (getUserInfo()) {
            checkToken();
        } else {
            loginHandle(1, "");
        }
    }

    private void doLogout() {

        // Setting isLogout before finishing stops a running TimeCount from reporting the user
        // being left. The screen is then replaced by the type 0 login page.
        isLogout = true;
        HY_Utils.storageData(mActivity, "isLogin", false);
        mActivity.finish();
        Intent intent = new Intent();
        intent.setClass(mActivity, ZalleRen_Login_Activity.class);
        intent.putExtra("type", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Saves every user field under its own key. getUserInfo reads these same keys back on the next
     * start.
     */
    private void setUserInfo(ZalleRen_User mUser) {

        if (mUser != null) {
            try {
                HY_Utils.storageData(mActivity, "uid", mUser.getUid());
                HY_Utils.storageData(mActivity, "userId", mUser.getUserId());
                HY_Utils.storageData(mActivity, "userName", mUser.getUserName());
                HY_Utils.storageData(mActivity, "token", mUser.getToken());
                HY_Utils.storageData(mActivity, "session_id", mUser.getSessionId());
                HY_Utils.storageData(mActivity, "mobile", mUser.getMobile());
                HY_Utils.storageData(mActivity, "bbs_url", mUser.getBBSUrl());
                HY_Utils.storageData(mActivity, "bbs_referer", mUser.getBBSReferer());
                HY_Utils.storageData(mActivity, "bbs_prc_url", mUser.getQuiteImgUrl());
            } catch (Exception e) {
                e.printStackTrace();
                HyLog.d("储存用户信息时发生异常");
            }

        } else {
            doLogout();
        }
    }

    /**
     * Reloads the saved user. uid, userId, userName and token must all be non-empty, while
     * session_id, mobile and the bbs fields may be empty. On success the user is also published as
     * the static ZalleRen_SDK.mUser.
     */
    private boolean getUserInfo() {
        HY_Log.d("开始读取用户信息");
        uid = HY_Utils.getData(mActivity, "uid", "");
        userId = HY_Utils.getData(mActivity, "userId", "");
        userName = HY_Utils.getData(mActivity, "userName", "");
        token = HY_Utils.getData(mActivity, "token", "");
        session_id = HY_Utils.getData(mActivity, "session_id", "");
        mobile = HY_Utils.getData(mActivity, "mobile", "");
        bbs_url = HY_Utils.getData(mActivity, "bbs_url", "");
        bbs_referer = HY_Utils.getData(mActivity, "bbs_referer", "");
        bbs_prc_url = HY_Utils.getData(mActivity, "bbs_prc_url", "");

        if (TextUtils.isEmpty(uid)) {
            HY_Log.e("uid is null");
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            HY_Log.e("userId is null");
            return false;
        }


        if (TextUtils.isEmpty(userName)) {
            HY_Log.e("userName is null");
            return false;
        }

        if (TextUtils.isEmpty(token)) {
            HY_Log.e("token is null");
            return false;
        }

        mUser = new ZalleRen_User();

        mUser.setUid(uid);
        mUser.setUserId(userId);
        mUser.setUserName(userName);
        mUser.setToken(token);
        mUser.setSessionId(session_id);
        mUser.setMobile(mobile);
        mUser.setBBSUrl(bbs_url);
        mUser.setBBSReferer(bbs_referer);
        mUser.setQuiteImgUrl(bbs_prc_url);

        ZalleRen_SDK.mUser = mUser;

        return true;
    }

    /**
     * Lists the keys of the saved account map in a drop-down under the account field. Choosing one
     * fills both fields and mAccountInfo from the map.
     */
    private void getPopWindowView() {
        final List<String> list = new ArrayList<>();
        String accountInfoStr = HY_Utils.getData(mActivity, "AccountInfo", "");
        String[] keyString = null;

        if (!TextUtils.isEmpty(accountInfoStr)) {
            try {
                accountJson = new JSONObject(accountInfoStr);
                keyString = HY_JsonResolve.getKeyString(accountJson);
            } catch (Exception e) {
            }

        }

        if (keyString != null) {
            // If there is no saved map or it fails to parse, keyString stays null and the list is
            // empty.
            for (int i = 0; i < keyString.length; i++) {
                list.add(keyString[i]);
            }
        }

        lv = new ListView(mActivity);

        ZalleRen_Adapter mAdapter = new ZalleRen_Adapter(mActivity, list, accountInfoStr, new ZalleRen_Callback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    HY_Log.d("当前账号:" + msg);
                    // msg is the chosen account name, and its stored password is read from
                    // accountJson.
                    mEditPassword.setText(accountJson.getString(msg));
                    mEditUser.setText(msg);
                    mAccountInfo.setAccount(msg);
                    mAccountInfo.setPassword(accountJson.getString(msg));

                    popupWindow.dismiss();
                    HY_Log.d("msg:" + msg);
                } catch (JSONException e) {
                    HY_Log.e("用户信息设置异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(int type, String errMsg) {

            }

            @Override
            public void onCannel() {
                // On cancel, the fields are reset to the last saved account and its password. If
                // no account is saved, the more-accounts button is hidden.
                String account = HY_Utils.getData(mActivity, "Account", "");
                String psd = "";
                try {
                    if (!TextUtils.isEmpty(account)) {
                        psd = accountJson.getString(account);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mEditUser.setText(account);
                mEditPassword.setText(psd);

                if (TextUtils.isEmpty(account)) {
                    more_account.setVisibility(View.INVISIBLE);
                }
                popupWindow.dismiss();
            }
        });
        lv.setAdapter(mAdapter);
        lv.setVerticalScrollBarEnabled(false);

        // Each call toggles the popup. The first call creates it with the account field's width
        // and shows it below that field, a call while it is showing dismisses it and drops it so
        // the next call rebuilds it, and otherwise the existing popup is shown again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mActivity);
            popupWindow.setContentView(lv);
            popupWindow.setWidth(mEditUser.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(mEditUser, 0, 0);
            popupWindow.setOutsideTouchable(true);
        } else if (popupWindow.isShowing()) {
            HY_Log.i("popupWindow 不为空");
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            popupWindow.showAsDropDown(mEditUser, 0, 0);
        }
    }

    /**
     * 自动登录
     */
    private void checkToken() {

        // Checks the token of the user loaded by getUserInfo. On success the 3-second timer
        // starts, and its onFinish reports that stored user.
        new ZalleRen_CheckToken(mActivity).startWork(mUser, new CheckAfter<String>() {

            @Override
            public void afterSuccess(String result) {
                HY_Log.d("HYGame登录验证成功开始计时器");
                try {
                    TimeCount timeCount = new TimeCount(3000, 3000);
                    timeCount.start();
                } catch (Exception e) {
                    HY_Log.e("计时器异常");
                }
            }

            @Override
            public void afterFailed(String msg, Exception e) {
                HY_Log.d("HYGame登录验证失败");
                // token已失效的旧用户不再由计时器当作登录成功返回
                mUser = null;
                loginHandle(1, "");
            }
        });
    }

    private void showProgressDig(String msg) {
        prd = HY_ProgressUtil.showByString(mActivity, msg, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                HY_Log.i("进度条取消");
            }
        });
    }

    /**
     * A single 3-second delay, since the interval equals the duration. As an inner class it reads
     * the outer mUser, isLogout and the callback when it fires.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Set first so that a login reply arriving after this point reports success itself.
            isTimeOver = true;
            // Reports only when a user is already available and no logout has happened. Otherwise
            // the later HTTP reply, seeing isTimeOver, reports instead.
            if (mUser != null && !isLogout) {
                if (mUser != null) {
                    HY_ProgressUtil.dismiss(prd);
                    try {
                        mLoginCallback.onLoginSuccess(mUser);
                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        HyLog.d("mUser为空，导致异常...");
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
