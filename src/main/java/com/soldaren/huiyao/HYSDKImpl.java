/*
 * Connects the game to the HY channel SDK. Requests arriving through the MoleSDKApi overrides are
 * forwarded to the HY_GameProxy singleton: login, logout, payment, exit and role data. Each
 * asynchronous answer is turned into a numeric result_code and sent back with
 * MoleUtil.SendUnityEvent under an event name such as NotifyLogin or NotifyPayResult. onCreate has
 * to run first. It stores the Activity that later proxy calls receive and registers the listener
 * that reports account switches and logouts. The shared isLogin flag gates login, logout and
 * payment, and mUser holds the current HY_User for the login check.
 */
package com.soldaren.huiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.hy.gametool.other.HYQQ_Callback;
import com.hy.gametools.manager.HY_CheckReLogin;
import com.hy.gametools.manager.HY_ExitCallback;
import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_GameRoleInfo;
import com.hy.gametools.manager.HY_LoginCallBack;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.hy.gametools.manager.HY_User;
import com.hy.gametools.manager.HY_UserListener;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HyLog;
import com.soldaren.obb.OBBHelper;
import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKApi;
import com.soldaren.sdk.MoleSDKData;
import com.soldaren.sdk.MoleUtil;

import java.util.HashMap;
import java.util.Map;

public class HYSDKImpl extends MoleSDKApi {
    /**
     * Single shared instance, created on the first GetInst call and returned on every later one;
     * MainActivity obtains the implementation through GetInst.
     */
    private static HYSDKImpl _inst = null;

    public static HYSDKImpl GetInst() {
        if (_inst == null) {
            _inst = new HYSDKImpl();
        }
        return _inst;
    }

    private String TAG = "MainActivity";
    /**
     * Assigned only in onCreate; proxy calls, toasts and finish() all use it, so a request made
     * before onCreate passes a null Activity.
     */
    private Activity appActivity;
    /**
     * User from the last successful logon or account switch; cleared on a successful logout, and
     * doCheckLogin reads its id and token.
     */
    private HY_User mUser;
    private String userId = "";
    /**
     * True from logon success until a login failure, a failed login check, a successful account
     * switch or a successful logout; Login, Logout and PayItem all check it.
     */
    private boolean isLogin = false;

    @Override
    public void onCreate(Activity activity, Bundle extraData) {
        // Stored before initialisation so every later request has an Activity to hand to the
        // proxy.
        appActivity = activity;
        OBBHelper.get_instance().onCreate(activity);
        initSdk(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onStart(Activity activity) {

    }


    /**
     * The lifecycle methods from onPause through onActivityResult pass their arguments straight to
     * the proxy; onNewIntent, onConfigurationChanged and onStart do nothing.
     */
    @Override
    public void onPause(Activity activity) {
        HY_GameProxy.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        HY_GameProxy.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        HY_GameProxy.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        HY_GameProxy.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        HY_GameProxy.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HY_GameProxy.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void ExitGame() {
        // Whether the game or the channel handles the exit is decided by the proxy; doExit handles
        // both callbacks.
        doExit();
    }

    @Override
    public String GetChannel() {
        // GetChannel and GetVersion both return empty strings, so the game gets no channel or
        // version from this class.
        return "";
    }

    @Override
    public String GetVersion() {
        return "";
    }

    @Override
    public void InitSDK() {
        // Sends code 100 on NotifyInitFinish only when onCreate has already stored an Activity;
        // otherwise HaveNoActivity logs an error and the game receives no init event at all.
        if (!HaveNoActivity()) {
            MoleSDKData.BaseData initResult = new MoleSDKData.BaseData();
            initResult.SetData("result_code", String.valueOf(100));
            MoleUtil.SendUnityEvent("NotifyInitFinish", initResult.DataToString());
        }
    }

    @Override
    public void Login() {
        doLogin();
    }

    @Override
    public void Logout() {
        // Only a logged-in user is logged off, and the outcome arrives later in the listener's
        // onLogout, which sends NotifyLogout; when not logged in nothing is sent to the game.
        if (isLogin) {
            HY_GameProxy.getInstance().logoff(appActivity, "注销");
        } else {
            MoleLog.e("initSuc is not initialized,Logout is invalid!");
            return;
        }
    }

    @Override
    public void PayItem(String itemInfo) {
        if (isLogin) {
            // The order is built from itemInfo by createPayParams, and the proxy's answer comes
            // back asynchronously and is sent as NotifyPayResult.
            HY_GameProxy.getInstance().startPay(appActivity, createPayParams(itemInfo), new HY_PayCallBack() {

                @Override
                public void onPayCallback(int retCode, String retStatus) {
                    int retResult;
                    // Maps proxy codes to game codes: 0 gives 100, 2 gives 502, 3 gives 503, and
                    // any other value, for example 1 or -1, falls through to 501.
                    switch (retCode) {
                        case 0:
                            //支付成功
                            retResult = 100;
                            break;
                        case 2:
                            //用户取消支付
                            retResult = 502;
                            break;
                        case 3:
                            //支付异常
                            retResult = 503;
                            break;
                        default:
                            //支付失败
                            retResult = 501;
                            break;
                    }

                    MoleSDKData.PayResultData retData = new MoleSDKData.PayResultData();
                    retData.SetData("result_code", String.valueOf(retResult));
                    MoleUtil.SendUnityEvent("NotifyPayResult", retData.DataToString());
                }
            });
        } else {
            // Paying before login sends no NotifyPayResult, so the game gets no reply for this
            // request.
            MoleLog.e("initSuc is false,you should pay before login!");
            return;
        }
    }

    @Override
    public void SubmitGameData(String gameData) {
        // Runs without any login check; createRoleInfo throws if a numeric field in gameData is
        // not a whole number.
        HY_GameProxy.getInstance().setRoleData(appActivity, createRoleInfo(gameData));
    }

    private HY_PayParams createPayParams(String itemInfo) {
        MoleSDKData.PayInfoData payData = new MoleSDKData.PayInfoData();
        payData.StringToData(itemInfo);
        String strPrice = payData.GetData("real_price");

        HY_PayParams params = new HY_PayParams();
        double amount = 0;
        // A real_price that is missing or not a number is caught and logged, and the order then
        // goes out with amount 0.
        try {
            amount = Double.parseDouble(strPrice);
        } catch (Exception ex) {
            Log.e(TAG, "转换金额出错" + strPrice);
        }
        // The amount is passed in hundredths of real_price, rounded to absorb float error: "6.99"
        // times 100 is 698.999..., which rounds to 699 where a plain cast would give 698.
        params.setAmount((int) Math.round(amount * 100));
        params.setExchange(payData.GetInt("ratio"));
        params.setProductId(payData.GetData("item_id"));
        params.setProductName(payData.GetData("item_name"));
        params.setBody(payData.GetData("item_desc"));
        params.setCallBackUrl(payData.GetData("cp_callback_url"));
        params.setGameOrderId(payData.GetData("bill_number"));
        return params;
    }

    private HY_GameRoleInfo createRoleInfo(String gameData) {
        MoleSDKData.RoleInfoData userData = new MoleSDKData.RoleInfoData();
        userData.StringToData(gameData);
        // Integer.parseInt for data_type and saved_balance throws NumberFormatException on
        // anything that is not a whole number. Nothing here catches it, so the exception reaches
        // SubmitGameData's caller. The other fields are passed through as strings.
        HY_GameRoleInfo gameRole = new HY_GameRoleInfo();
        // 参数类型
        gameRole.setTypeId(Integer.parseInt(userData.GetData("data_type")));
        // 角色ID
        gameRole.setRoleId(userData.GetData("role_id"));
        // 角色姓名
        gameRole.setRoleName(userData.GetData("role_name"));
        // 角色等级
        gameRole.setRoleLevel(userData.GetData("role_level"));
        // 区域ID
        gameRole.setZoneId(userData.GetData("server_id"));
        // 区域名称
        gameRole.setZoneName(userData.GetData("server_name"));
        // 用户余额
        gameRole.setBalance(Integer.parseInt(userData.GetData("saved_balance")));
        // vip等级
        gameRole.setVip(userData.GetData("vip_level"));
        // 公会名称
        gameRole.setPartyName(userData.GetData("party_name"));
        // 角色创建时间
        gameRole.setCreateTime(userData.GetData("role_create_time"));
        return gameRole;
    }

    /**
     * SwitchAccount and the push and toolbar methods below do nothing; account switches are
     * reported only through the listener set in initSdk.
     */
    @Override
    public void SwitchAccount() {
    }

    @Override
    public void AddLocalPush(Context context, String localPushInfo) {

    }

    @Override
    public void RemoveLocalPush(Context context, String action) {

    }

    @Override
    public void RemoveAllLocalPush(Context context) {

    }

    @Override
    public void ShowToolBar(boolean bShow) {

    }

    /**
     * Shuts the SDK down with applicationDestroy and then finishes the Activity, the same two
     * steps doExit takes on a channel exit.
     */
    public void OnExitGame(String data) {
        HY_GameProxy.getInstance().applicationDestroy(appActivity);
        appActivity.finish();
    }

    /**
     * True when onCreate has not stored an Activity yet, logging an error in that case.
     */
    private boolean HaveNoActivity() {
        if (appActivity == null) {
            MoleLog.e("appActivity is null,please exit game and try again");
            return true;
        } else {
            return false;
        }
    }

    private boolean HaveLoggedIn() {
        return isLogin;
    }

    private void doExit() {
        // The proxy calls one of two paths: onGameExit only reports code 401 on NotifyExitGame and
        // closes nothing here, while onChannelExit destroys the SDK and finishes the Activity
        // directly.
        HY_GameProxy.getInstance().exit(appActivity, new HY_ExitCallback() {

            @Override
            public void onGameExit() {
                MoleSDKData.BaseData exitData = new MoleSDKData.BaseData();
                exitData.SetData("result_code", String.valueOf(401));
                MoleUtil.SendUnityEvent("NotifyExitGame", exitData.DataToString());
            }

            @Override
            public void onChannelExit() {
                HY_GameProxy.getInstance().applicationDestroy(appActivity);
                appActivity.finish();
            }
        });
    }

    private void doLogin() {
        // A second Login while isLogin is true only logs an error and sends no NotifyLogin.
        if (HaveLoggedIn()) {
            MoleLog.e("initSuc is true,donot repeat login!");
        } else {
            HY_GameProxy.getInstance().logon(appActivity, new HY_LoginCallBack() {
                @Override
                public void onLoginSuccess(HY_User user) {
                    mUser = user;
                    // isLogin is set before the check runs. afterFailed clears it, so after a 202
                    // a further Login() logs on again.
                    isLogin = true;
                    // No success event is sent here; NotifyLogin with 100 or 202 comes from
                    // doCheckLogin once the check finishes.
                    doCheckLogin();
                }

                @Override
                public void onLoginFailed(int failCode, String content) {
                    isLogin = false;
                    int result_code = -100;
                    // failCode 2 gives 201, and any other failCode keeps the initial -100; both
                    // cases send NotifyLogin.
                    switch (failCode) {
                        case 2:
                            // 取消登陆
                            result_code = 201;
                            HyLog.d(TAG, "取消登录");
                            break;

                        default:
                            // 登陆失败
                            HyLog.d(TAG, "登录失败:" + content);
                            break;
                    }

                    MoleSDKData.LoginResultData retData = new MoleSDKData.LoginResultData();
                    retData.SetData("result_code", String.valueOf(result_code));
                    MoleUtil.SendUnityEvent("NotifyLogin", retData.DataToString());
                }
            });
        }
    }

    /**
     * Returns without sending any event when mUser is null; otherwise HY_CheckReLogin verifies the
     * user, and only its success path reports code 100.
     */
    protected void doCheckLogin() {
        if (mUser == null) {
            MoleLog.i("doCheckLogin 请先登陆!");
            return;
        }
        MoleLog.i("验证登陆 doCheckLogin");
        HY_CheckReLogin check = new HY_CheckReLogin(appActivity);
        check.checkLogin(mUser, new CheckAfter<String>() {
            // These fields belong to the anonymous callback, so each check builds a fresh result
            // object, and -100 is overwritten in both outcomes before sending.
            int result_code = -100;
            MoleSDKData.LoginResultData retData = new MoleSDKData.LoginResultData();

            @Override
            public void afterSuccess(String result) {
                result_code = 100;
                // On success the game gets the user id, the token as session_id and
                // Constants.URL_CHECKLOGIN as extra_params, together with code 100.
                retData.SetData("user_id", mUser.getUserId());
                retData.SetData("session_id", mUser.getToken());
                retData.SetData("extra_params", Constants.URL_CHECKLOGIN);
                MoleLog.i("验证登陆 成功");
                retData.SetData("result_code", String.valueOf(result_code));
                MoleUtil.SendUnityEvent("NotifyLogin", retData.DataToString());
            }

            @Override
            public void afterFailed(String msg, Exception e) {
                result_code = 202;
                isLogin = false;
                MoleLog.i("验证登陆 失败");
                retData.SetData("result_code", String.valueOf(result_code));
                MoleUtil.SendUnityEvent("NotifyLogin", retData.DataToString());
            }
        });
    }

    private void doSetRoleData() {
        // Builds a fixed sample role as a string map and hands it to the map form of setRoleData,
        // unlike SubmitGameData, which sends an HY_GameRoleInfo.
        Map<String, String> roleData = new HashMap<>();
        roleData.put("TypeId", "1"); // 参数类型
        roleData.put("RoleId", "1235698465");// 角色ID
        roleData.put("RoleName", "欧阳锋");// 角色姓名
        roleData.put("RoleLevel", "11");// 角色等级
        roleData.put("ZoneId", "1358");// 区域ID
        roleData.put("ZoneName", "狂战一区");// 区域名称
        roleData.put("Balance", "3");// 用户余额
        roleData.put("Vip", "11");// vip等级
        roleData.put("PartyName", "丐帮");// 公会名称
        roleData.put("Vip", "11");// vip等级
        roleData.put("CreateTime", "1465723191");// 角色创建时间

        HyLog.d("typeId:" + roleData.get("TypeId"));
        HY_GameProxy.getInstance().setRoleData(appActivity, roleData);
    }

    private void doCheckQQVip() { // 检测用户是否是qq会员
        // Shows a toast whose text depends on which callback the proxy's QQ membership check
        // invokes.
        HY_GameProxy.getInstance().checkQQVip(appActivity, new HYQQ_Callback() {

            @Override
            public void onSuccess() {
                // 用户是qq会员
                HY_ToastUtils.show(appActivity, "显示");

            }

            @Override
            public void onFaile() {
                // 用户不是qq会员
                HY_ToastUtils.show(appActivity, "隐藏");
            }
        });
    }

    private void doOpenQQVip() { // 打开qq会员页面
        // Only closing the page produces visible feedback, a toast; the success callback does
        // nothing.
        HY_GameProxy.getInstance().openQQVip(appActivity, new HYQQ_Callback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaile() {
                //玩家关闭QQ会员页面
                HY_ToastUtils.show(appActivity, "玩家关闭QQ会员页面");
            }
        });
    }

    //初始化SDK
    private void initSdk(final Activity activity){
        Log.i(TAG, "initSdk...");
        // Runs on every onCreate call: the proxy gets applicationInit, then its own onCreate, then
        // the user listener.
        HY_GameProxy.getInstance().applicationInit(activity, true);
        HY_GameProxy.getInstance().onCreate(activity);
        //用户回调
        HY_GameProxy.getInstance().setUserListener(activity, new HY_UserListener(){

            @Override
            public void onSwitchUser(HY_User user, int code) {
                int result_code;
                // Code 0 stores the new user, reports 100 and clears isLogin, so Login is accepted
                // again while Logout and PayItem are refused until it succeeds; code 2 gives 302,
                // and any other code gives 301 and leaves the old user and flag in place.
                switch (code) {
                    case 0:
                        // 切换账号成功
                        mUser = user;
                        HyLog.d(TAG, "切换账号成功");
                        result_code = 100;
                        isLogin = false;
                        break;
                    case 2:
                        // 切换账号取消
                        HyLog.d(TAG, "切换账号取消");
                        result_code = 302;
                        break;
                    default:
                        // 切换账号失败
                        HyLog.d(TAG, "切换账号失败");
                        result_code = 301;
                        break;
                }

                //通知切换账号结果
                MoleSDKData.BaseData relogin = new MoleSDKData.BaseData();
                relogin.SetData("result_code", String.valueOf(result_code));

                MoleUtil.SendUnityEvent("NotifyRelogin", relogin.DataToString());

            }

            @Override
            public void onLogout(int code, Object obj) {
                MoleSDKData.BaseData logoutData = new MoleSDKData.BaseData();
                int result_code = -100;
                // Only code 0 clears the user and flag and reports 100; any other code logs a
                // failure and reports -100, leaving the login state unchanged.
                switch (code) {
                    case 0:
                        //注销成功
                        mUser = null;
                        result_code = 100;
                        isLogin = false;
                        break;
                    default:
                        HyLog.d(TAG, "注销失败");
                        break;
                }
                logoutData.SetData("result_code", String.valueOf(result_code));
                MoleUtil.SendUnityEvent("NotifyLogout", logoutData.DataToString());

            }
        });
    }
}
