/*
 * Shows a real-name form on the given Activity and, when both fields are filled and the number
 * matches one of two accepted formats, saves that number in local storage under the current user's
 * name. init must run before any click, because it sets the layout, finds the views and sets type.
 * Submitting, closing and skipping all finish the Activity. When type is 1, each of them then
 * reports a login success for ZalleRen_SDK.mUser through the supplied callback.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hy.gametools.utils.HY_Log;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalleRen_Login_Authentication implements View.OnClickListener {

    private Activity mActivity;
    private ZalleRen_LoginCallBack mLoginCallback;
    private ZalleRen_AuthenticationHttp mHttp;
    private EditText name;
    private EditText number;

    private Button refer;
    private ImageView quite;
    private Button skip;

    private String user_name;
    private String user_number;

    private String real_name_data = "";
    /**
     * Set from init; any value other than 1 finishes the screen without calling the login
     * callback.
     */
    private int type = 1;//调用类型（为1时关闭后回调登录成功）

    public ZalleRen_Login_Authentication(Activity activity,
                                       ZalleRen_LoginCallBack loginCallback) {
        mActivity = activity;
        mLoginCallback = loginCallback;
    }

    /**
     * Replaces the Activity's whole content view, so the view fields below refer only to this
     * layout.
     */
    public void init(int types) {
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
                "zalleren_login_authentication"));
        name = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_authentication_name"));
        number = (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_authentication_number"));
        refer = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_authentication_refer"));
        quite = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_authentication_quite"));
        skip = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_authentication_skip"));
        refer.setOnClickListener(this);
        quite.setOnClickListener(this);
        skip.setOnClickListener(this);

        mHttp = new ZalleRen_AuthenticationHttp();
        type = types;
    }

    /**
     * Reads the RealName_Data JSON, puts apply_id under the current user's name and writes it
     * back, replacing any earlier entry for that name; for example stored {"a":"1"} with user b
     * becomes {"a":"1","b":apply_id}.
     */
    private void upDate(String name, String apply_id) {
        real_name_data = HY_Utils.getData(mActivity, "RealName_Data", "");
        JSONObject object = null;

        if (TextUtils.isEmpty(real_name_data)) {
            object = new JSONObject();
        } else {
            try {
                object = new JSONObject(real_name_data);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        try {
            object.put(ZalleRen_SDK.mUser.getUserName(), apply_id);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        HY_Log.i("real_name_data"+":"+real_name_data);
        HY_Log.i("RealName_Data"+":"+object.toString());
        HY_Utils.storageData(mActivity, "RealName_Data", object.toString());
        // The Activity is finished before the callback, so the login result is reported while this
        // screen is already closing.
        mActivity.finish();
        if (type == 1) {
            mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks for which HY_Utils.isFastDoubleClick returns true are dropped, so none of the
        // three buttons acts on them.
        if (!HY_Utils.isFastDoubleClick()) {
            if (v == refer) {
                user_name = name.getText().toString();
                user_number = number.getText().toString();
                // An empty field, or a number that fails both patterns, leaves the screen open and
                // shows no message.
                if (!TextUtils.isEmpty(user_number)
                        && !TextUtils.isEmpty(user_name)) {
                    // The first pattern takes 18 characters: a non-zero digit, five digits, a
                    // century part (18, 19, or 2 or 3 plus a digit), two digits, a month 01-12, a
                    // day, three digits, and a final digit or X/x. The second is the 15-character
                    // form, with no century part and two digits before the final character.
                    if (user_number.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)") || user_number.matches("(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)")) {
                        upDate(user_name,user_number);
                    }
                }
            }
            // Closing and skipping behave the same way, and neither stores any data.
            if (v == quite) {
                mActivity.finish();
                if (type == 1) {
                    mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
                }
            }
            if (v == skip) {
                mActivity.finish();
                if (type == 1) {
                    mLoginCallback.onLoginSuccess(ZalleRen_SDK.mUser);
                }
            }
        }
    }
}
