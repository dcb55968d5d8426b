/*
 * Drives a phone-number screen that sends an SMS code, then logs in by code, resets a password
 * (mode 11) or performs an internal admin login with a username. init replaces the activity's
 * content view, finds every view and picks the mode from its type argument. onClick maps each
 * button to a Register request type from 0 to 3. Register builds the parameter map, posts it
 * through ZalleRen_PhoneHttp, and its callback stores the user fields, then starts the resend
 * countdown, saves credentials, or closes the screen and reports success. State shared across
 * calls includes phone, userName, isSuperAdmin (set by a code response) and the static mKeyEt,
 * which getSmsFromPhone fills from an incoming message.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class ZalleRen_Login_Phone implements View.OnClickListener {

    private Activity mActivity;

    private Button mRegisterBtn;

    private Button mGetKeyBtn;

    /**
     * Static so that the static getSmsFromPhone can reach it; it refers to the code field of
     * whichever instance ran init last.
     */
    private static EditText mKeyEt;

    private EditText mPhoneEt;

    private TextView mTitleTv;

    private EditText mPasswordEt;

    /**
     * Rebuilt from ZalleRen_HttpUtils.getHYHttpRequest on every Register call, then extended with
     * the keys for that request type.
     */
    private Map<String, String> mPhoneInfo;

    private View mLine;

    /**
     * Becomes true only when a code response (type 0) carries is_admin_mobile equal to "1" while
     * mType is 4; after that the main button sends type 3 whenever a username is entered.
     */
    private boolean isSuperAdmin = false;

    /**
     * Re-read from the phone field on each get-code or main-button click and sent as the mobile
     * parameter.
     */
    private String phone;

    private String userName;

    private Button mRegisterCommonBtn;

    private EditText mUserNameEt;

    /**
     * Screen mode passed to init: 11 is password reset, 4 allows the switch to the admin form, and
     * any other value gives the plain code login.
     */
    private int mType;

    private ZalleRen_LoginCallBack mCallback;

    /**
     * Holds the username and password from a type 1 or 2 response until storageAccountInfo saves
     * them.
     */
    private ZalleRen_AccountInfo mAccountInfo;

    private CheckBox mCheckBox;

    private TextView mAgreementTv;

    private View mAgreementLayout;

    public ZalleRen_Login_Phone(Activity activity, ZalleRen_LoginCallBack callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Dismissed in both HTTP callbacks; showProgressDig is the only place that assigns it.
     */
    private ProgressDialog prd;

    private ImageView mQuiteIv;

    private ImageView mBackIv;

    /**
     * Must run before any click or getSmsFromPhone call, because it looks up every view used
     * later. The phone argument is only placed in the phone field in mode 11.
     */
    public void init(String phone, int type) {
        mType = type;

        mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
                "zalleren_login_activity_phone"));
        mAccountInfo = new ZalleRen_AccountInfo();
        mCheckBox = (CheckBox) mActivity
                .findViewById(HY_Utils.getId(mActivity,
                        "hy_phone_login_cb"));
        mAgreementTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_phone_login_agree_tv"));
        mAgreementLayout = mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_phone_login_agree_layout"));

        // The last four characters of the agreement text become a tappable link tinted with the
        // hy_login_btn_green_onclick colour, so the text needs at least four characters for
        // setSpan.
        SpannableString spannableInfo = new SpannableString(mAgreementTv.getText()
                .toString());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the terms screen, passing the agreement page address in the url extra.
                Intent intent = new Intent(mActivity, ZalleRen_ServiceTermActivity.class);
                intent.putExtra("url", "https://sdk.vendor.example/h5game/userAgreement.html");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, so the tint comes only from the ForegroundColorSpan added below.
                ds.setLinearText(false);
            }
        };
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }
            }
        });
        spannableInfo.setSpan(clickableSpan, spannableInfo.length() - 4,
                spannableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.setSpan(
                new ForegroundColorSpan(mActivity.getResources().getColor(
                        HY_Utils.getId(mActivity,
                                "hy_login_btn_green_onclick", "color"))),
                spannableInfo.length() - 4, spannableInfo.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementTv.setText(spannableInfo);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the selection flash when the link is pressed.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementTv.setHighlightColor(Color.TRANSPARENT);

        mRegisterCommonBtn = (Button) mActivity.findViewById(HY_Utils.getId(
                mActivity, "hy_switch_register_common_btn"));
        mUserNameEt = (EditText) mActivity.findViewById(HY_Utils.getId(
                mActivity, "hy_edit_user_name"));
        mBackIv = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_back"));
        mQuiteIv = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_quite_btn"));
        mTitleTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_title_text"));
        mRegisterBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_register_btn"));
        mGetKeyBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_get_phone_key"));
        mQuiteIv.setVisibility(View.GONE);

        mRegisterCommonBtn.setOnClickListener(this);
        mGetKeyBtn.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mPhoneEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_edit_user_phone"));
        // Prefills the phone field with the number read from the SIM when one is available.
        if (!TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
            mPhoneEt.setText(HY_SimResolve.phoneNum);
        }
        mKeyEt = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_edit_phone_key"));

        // Caps the phone field at 11 characters and the SMS code field at 6.
        mPhoneEt.setFilters(new InputFilter[] { new MaxTextLengthFilter(
                mActivity, 11, "") });
        mKeyEt.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity,
                6, "") });

        if (TextUtils.isEmpty(HY_SimResolve.phoneNum)) {
            this.phone = HY_SimResolve.phoneNum;
            mPhoneEt.setText(this.phone);
        }

        // Mode 11 turns the screen into password reset. The agreement row is hidden and the
        // password field and its divider are shown. The phone field is fixed to the passed number
        // and cannot take focus by touch. The main button is relabelled 确认 with a 15 dp top
        // margin.
        if (type == 11) {
            mAgreementLayout.setVisibility(View.GONE);
            mPasswordEt = (EditText) mActivity.findViewById(HY_Utils.getId(
                    mActivity, "hy_edit_password_phone"));
            mLine = mActivity.findViewById(HY_Utils.getId(mActivity,
                    "hy_edit_password_phone_line"));
            mPasswordEt.setVisibility(View.VISIBLE);
            mRegisterCommonBtn.setVisibility(View.INVISIBLE);

            mLine.setVisibility(View.VISIBLE);
            mPhoneEt.setText(phone);
            mPhoneEt.setFocusableInTouchMode(false);
            mTitleTv.setText("修改密码");

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRegisterBtn
                    .getLayoutParams();
            params.topMargin = HY_Utils.dip2px(mActivity, 15f);
            mRegisterBtn.setLayoutParams(params);
            mRegisterBtn.setText("确认");
        } else {
            // When only mobile registration is enabled, the back arrow and the switch to the
            // ordinary register screen are hidden.
            if ("1".equals(HY_Constants.OPEN_ONLY_MOBILE_REG)) {
                mBackIv.setVisibility(View.GONE);
                mRegisterCommonBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one is dropped, so a double tap sends no
        // duplicate request.
        if (HY_Utils.isFastDoubleClick()) {
            return;
        }
        // Replaces this screen with ZalleRen_Login_Activity opened with type 1.
        if (v == mRegisterCommonBtn) {
            Intent intent = new Intent();
            intent.setClass(mActivity, ZalleRen_Login_Activity.class);
            intent.putExtra("type", 1);
            mActivity.finish();
            mActivity.startActivity(intent);
        }
        // Requests an SMS code (type 0) only when the phone field is non-empty; a successful
        // response starts the countdown.
        if (v == mGetKeyBtn) {
            phone = mPhoneEt.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                Register(0);
            }
        }
        // In reset mode back just closes this screen; otherwise the login activity is reopened
        // with type 0.
        if (v == mBackIv) {
            if (mType == 11) {
                mActivity.finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
        }
        // The main button acts only when the agreement box is checked and both phone and code are
        // filled. Reset mode also needs a password and sends type 2. An admin-enabled screen sends
        // type 3 when a username is given and type 1 when it is blank. Every other case sends type
        // 1.
        if (v == mRegisterBtn) {
            phone = mPhoneEt.getText().toString();
            String key = mKeyEt.getText().toString();
            userName = mUserNameEt.getText().toString().trim();
            if (mCheckBox.isChecked() && !TextUtils.isEmpty(phone)
                    && !TextUtils.isEmpty(key)) {
                if (mType == 11) {
                    if (!TextUtils.isEmpty(mPasswordEt.getText().toString())) {
                        Register(2);
                    }
                } else {
                    if (isSuperAdmin) {
                        if (TextUtils.isEmpty(userName)) {
                            Register(1);
                        } else {
                            Register(3);
                        }
                    } else {
                        Register(1);
                    }
                }
            }
        }
    }

    /**
     * Overwritten from a type 1 response when that response carries an integer is_create.
     */
    private int is_create = 1;

    /**
     * 获取验证码
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Re-enables the button with a resend label once the full time has passed.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            mGetKeyBtn.setText("重新获取");
            mGetKeyBtn.setClickable(true);
        }

        /**
         * Called about once per interval; the button stays unclickable and shows whole seconds
         * left, e.g. 29500 ms left shows 29秒.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mGetKeyBtn.setClickable(false);
            mGetKeyBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void GetVerificationCode() {
        // A 30-second countdown ticking each second, started only after a code request succeeds.
        TimeCount time = new TimeCount(30 * 1000, 1000);
        time.start();
    }

    /**
     * Maps requestType to an endpoint and parameters. 0 asks for a code with action=register. 1
     * logs in with mobile and code. 2 resets the password, sending its MD5 hex with mobile and
     * code. 3 sends username, mobile and code to the admin endpoint. Any other value leaves the
     * url empty.
     */
    private void Register(final int requestType) {
        ZalleRen_PhoneHttp register = new ZalleRen_PhoneHttp();
        mPhoneInfo = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
        String url = "";
        switch (requestType) {
            case 0:
                url = HY_Constants.URL_PHONE_GET;
                mPhoneInfo.put("action", "register");
                mPhoneInfo.put("mobile", phone);
                break;
            case 1:
                url = HY_Constants.URL_PHONE_LOGIN;
                mPhoneInfo.put("mobile", phone);
                mPhoneInfo.put("code", mKeyEt.getText().toString().trim());

                break;
            case 2:
                url = HY_Constants.URL_RESETPASS_PHONE;
                mPhoneInfo.put("mobile", phone);
                mPhoneInfo.put("password",
                        HY_Utils.getMD5Hex(mPasswordEt.getText().toString()));
                mPhoneInfo.put("code", mKeyEt.getText().toString().trim());

                break;
            case 3:
                url = HY_Constants.URL_SUPER_ADMIN;
                mPhoneInfo.put("username", userName);
                mPhoneInfo.put("mobile", phone);
                mPhoneInfo.put("code", mKeyEt.getText().toString().trim());
                break;
        }
        // mCallback is handed to ZalleRen_PhoneHttp as well as being used by the result handler
        // below.
        register.startWork(mActivity, url, mPhoneInfo, mCallback,
                new ZalleRen_HttpCallback() {

                    @Override
                    public void onSuccess(ZalleRen_User user, String resultInfo) {
                        // Every successful response first copies the user fields into storage,
                        // whatever the request type.
                        setUserInfo(user);
                        HY_ProgressUtil.dismiss(prd);
                        // the response may carry account credentials, so only the request type is logged
                        HY_Log.d("data received, request type: " + requestType);
                        switch (requestType) {
                            case 0:
                                // The countdown starts before the response is parsed, so it runs
                                // even when the admin flag is missing.
                                GetVerificationCode();
                                try {
                                    JSONObject jsonObject = new JSONObject(resultInfo);
                                    // getString throws when is_admin_mobile is absent, and the
                                    // catch below logs that case. Only the value "1" in mode 4
                                    // switches the screen to the internal login form with a
                                    // visible username field.
                                    String super_permission = jsonObject.getString("is_admin_mobile");
                                    if (!TextUtils.isEmpty(super_permission)) {
                                        if (super_permission.equals("1") && mType == 4) {
                                            isSuperAdmin = true;
                                            mTitleTv.setText("内部登录");
                                            mUserNameEt.setVisibility(View.VISIBLE);
                                            mRegisterBtn.setText("登录");
                                        }
                                    } else {
                                        HY_Log.d("超级权限字段值为空");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HY_Log.e("超级权限异常" + e);
                                }
                                break;
                            case 1:
                                try {
                                    JSONObject jsonObject = new JSONObject(resultInfo);
                                    // A missing or non-integer is_create is silently ignored,
                                    // leaving the previous value.
                                    is_create = jsonObject.getInt("is_create");
                                } catch (Exception e) {
                                }
                                // The username and password from the response become the
                                // remembered account, and isLogin is stored before the screen
                                // leaves.
                                try {
                                    JSONObject jsonObject = new JSONObject(resultInfo);
                                    String account = jsonObject.getString("username");
                                    String password = jsonObject.getString("password");
                                    mAccountInfo.setAccount(account);
                                    mAccountInfo.setPassword(password);
                                    storageAccountInfo();
                                    HY_Utils.storageData(mActivity, "isLogin", true);
                                    // With real-name checking on, HY_Utils.realName decides
                                    // whether to open the login activity with type 15 instead of
                                    // reporting success. Otherwise the screen closes and
                                    // mCallback.onLoginSuccess receives the user.
                                    if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)) {
                                        boolean flag = HY_Utils.realName(mActivity, account);
                                        if (flag) {
                                            Intent intent = new Intent();
                                            intent.setClass(mActivity, ZalleRen_Login_Activity.class);
                                            intent.putExtra("type", 15);
                                            mActivity.finish();
                                            mActivity.startActivity(intent);
                                        } else {
                                            mActivity.finish();
                                            mCallback.onLoginSuccess(user);
                                        }
                                    } else {
                                        mActivity.finish();
                                        mCallback.onLoginSuccess(user);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HY_Log.e("注册异常:" + e);
                                }
                                break;
                            case 2:
                                // Password reset saves the returned credentials and closes the
                                // screen without calling the login callback.
                                try {
                                    JSONObject jsonObject = new JSONObject(resultInfo);
                                    String account = jsonObject.getString("username");
                                    String password = jsonObject.getString("password");
                                    mAccountInfo.setAccount(account);
                                    mAccountInfo.setPassword(password);
                                    storageAccountInfo();
                                    HY_Utils.storageData(mActivity, "isLogin", true);
                                    mActivity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HY_Log.e("注册异常:" + e);
                                }
                                break;
                            case 3:
                                // The admin login reports success and closes without saving an
                                // account and password pair; only setUserInfo has stored data.
                                mCallback.onLoginSuccess(user);
                                mActivity.finish();
                                break;

                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Any failure dismisses the dialog and shows the generic network error
                        // toast; errorCode and errorMsg are not shown.
                        HY_ProgressUtil.dismiss(prd);
                        HY_ToastUtils.show(
                                mActivity,
                                HY_Utils.getStringId(mActivity,
                                        "zalleren_toast_net_error"));
                    }

                });
    }

    /**
     * Takes the first run of digits in message as the code. Because \\d* also matches empty
     * strings, empty matches are skipped; for "Your code is 482913." the field receives 482913.
     * Nothing is written when the message has no digits. It requires init to have set mKeyEt.
     */
    public static void getSmsFromPhone(String message) {
        String messageNum = "";
        Pattern pattern = Pattern.compile("\\d*");
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            if (!"".equals(matcher.group())) {
                messageNum = matcher.group();
                break;
            }
        }
        if (!TextUtils.isEmpty(messageNum)) {
            mKeyEt.setText(messageNum);
        }
        // Only the length of the code is logged, not its digits.
        HY_Log.d("验证码长度:" + messageNum.length());
    }

    /**
     * Keeps the dialog in prd so the HTTP callbacks can dismiss it; cancelling the dialog only
     * logs.
     */
    private void showProgressDig(String msg) {
        prd = HY_ProgressUtil.showByString(mActivity, msg,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HY_Log.i("进度条取消");
                    }
                });
    }

    // 存储用户帐号密码信息
    private void storageAccountInfo() {
        // Saves the account name alone, then merges account to password into the JSON object
        // stored under AccountInfo. Earlier accounts are kept, and a repeated account is
        // overwritten. If the stored text fails to parse, the error is logged and nothing is
        // merged.
        if (!TextUtils.isEmpty(mAccountInfo.getAccount())) {
            HY_Utils.storageData(mActivity, "Account", mAccountInfo.getAccount());
        }
        if (!TextUtils.isEmpty(mAccountInfo.getAccount()) ||
                !TextUtils.isEmpty(mAccountInfo.getPassword())) {
            try {
                JSONObject json;
                String account = HY_Utils.getData(mActivity, "AccountInfo", "");
                if (!TextUtils.isEmpty(account)) {
                    json = new JSONObject(account);
                } else {
                    json = new JSONObject();
                }
                json.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
                HY_Utils.storageData(mActivity, "AccountInfo",
                        json);
            } catch (JSONException e) {
                HY_Log.e("用户密码信息存储异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on every successful response; each ZalleRen_User getter is saved under its own key,
     * with getQuiteImgUrl stored as bbs_prc_url.
     */
    private void setUserInfo(ZalleRen_User user) {
        HY_Utils.storageData(mActivity, "uid", user.getUid());
        HY_Utils.storageData(mActivity, "userId", user.getUserId());
        HY_Utils.storageData(mActivity, "userName", user.getUserName());
        HY_Utils.storageData(mActivity, "token", user.getToken());
        HY_Utils.storageData(mActivity, "session_id", user.getSessionId());
        HY_Utils.storageData(mActivity, "mobile", user.getMobile());
        HY_Utils.storageData(mActivity, "bbs_url", user.getBBSUrl());
        HY_Utils.storageData(mActivity, "bbs_referer", user.getBBSReferer());
        HY_Utils.storageData(mActivity, "bbs_prc_url", user.getQuiteImgUrl());
    }
}
