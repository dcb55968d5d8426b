/*
 * Resolves the game id and channel code, falling back to fixed defaults when a value is empty or
 * reading it throws. It then copies these, with the channel and plan ids, into the shared
 * HY_Constants fields, picks an IMEI value and starts the init request. Init_Web runs these steps
 * in that order. The request result is passed to ZalleRen_SDK.initCallback, which must therefore
 * be set before Init_Web is called.
 */
package com.mironia.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class ZalleRen_Login_Init {
    private Context mContext;

    private String gameId;
    private String channelCode;

    private String channelId;
    private String planId;

    private ProgressDialog prd;
    private String imeiFile;
    private String imeiStorage;
    private int mode = 0;

    public ZalleRen_Login_Init(Context context) {
        mContext = context;
    }

    public void Init_Web() {
        HY_Log.d("----------> hy初始化 <----------");

        try {
            String appid = HY_Utils.getZalleRenId(mContext);
            if (!TextUtils.isEmpty(appid)) {
                gameId = appid;
                HY_Log.d("游戏号获取成功---->gameId:" + gameId);
            } else {
                // An empty result and an exception both fall back to the same default game id.
                gameId = "1000";
                HY_Log.d("游戏号获取失败---->gameId:" + gameId);
            }
        } catch (Exception e) {
            gameId = "1000";
            HY_Log.e("游戏号获取异常---->gameId:" + gameId);
        }

        try {
            String channelcode = HY_Utils.getHYChannelCode(mContext);
            if (!TextUtils.isEmpty(channelcode)) {
                channelCode = channelcode;
                HY_Log.d("渠道Code获取成功---->channelCode:" + channelCode);

            } else {
                // As with the game id, an empty code and a thrown exception give the same default.
                channelCode = "100";
                HY_Log.d("渠道Code获取失败---->channelCode:" + channelCode);
            }
        } catch (Exception e) {
            channelCode = "100";
            HY_Log.e("渠道Code获取异常---->gameId:" + gameId);
        }
        // initData copies gameId into HY_Constants.APPID, and getPhoneInfo uses that value for its
        // second file name; for example gameId 1000 gives imei_1000.txt.
        initData();
        // APPID 设置后再读取imei文件
        getPhoneInfo();
        // Both outcomes are forwarded to ZalleRen_SDK.initCallback, and the failure code arrives
        // as text that is converted to an int.
        new ZalleRen_InitHttp().startWork(mContext, HY_Constants.URL_INIT, new ZalleRen_HttpCallback() {
            @Override
            public void onSuccess(ZalleRen_User user, String message) {
                ZalleRen_SDK.initCallback.onSuccess(message);
            }

            @Override
            public void onFailed(String code, String message) {
                ZalleRen_SDK.initCallback.onFaile(Integer.parseInt(code), message);
            }
        });
    }

    /**
     * Looks for imei.txt first, then imei_<APPID>.txt, then the stored imei value, and writes the
     * first non-empty one to HY_SimResolve.imei. If all three are empty, HY_SimResolve.imei keeps
     * whatever it held before.
     */
    public void getPhoneInfo() {
        try {
            imeiFile = HY_Utils.getFile("imei.txt");
            if (TextUtils.isEmpty(imeiFile)) {
                imeiFile = HY_Utils.getFile("imei_" + HY_Constants.APPID + ".txt");
            }
        } catch (Exception e) {
            e.printStackTrace();
            imeiFile = "";
            HY_Log.e("hy_imei文件读取失败:" + e.toString());
        }

        try {
            imeiStorage = HY_Utils.getData(mContext, "imei", "");
        } catch (Exception e) {
            e.printStackTrace();
            imeiStorage = "";
            HY_Log.e("hy_imei存储获取失败:" + e.toString());
        }

        if (!TextUtils.isEmpty(imeiFile)) {
            HY_SimResolve.imei = imeiFile;
            HY_Log.d("hy_imei文件读取不为空:" + imeiFile);
        } else if (!TextUtils.isEmpty(imeiStorage)) {
            HY_SimResolve.imei = imeiStorage;
            HY_Log.d("hy_imei存储读取不为空:" + imeiStorage);
        }
    }


    /**
     * Overwrites the shared HY_Constants fields on each call. The channel and plan ids are taken
     * straight from HY_Utils, without the defaults used for the game id and channel code.
     */
    private void initData() {
        HY_Log.d("-----------------开始初始化渠道信息-------------------");

        channelId = HY_Utils.getChannelId(mContext);
        planId = HY_Utils.getPlanId(mContext);

        HY_Constants.APPID = gameId;

        HY_Constants.CHANNEL_ID = channelId;
        HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
        HY_Constants.CHANNEL_CODE = channelCode;
        HY_Constants.PLAN_ID = planId;

    }


}
