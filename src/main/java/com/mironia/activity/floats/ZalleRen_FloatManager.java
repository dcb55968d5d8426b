/*
 * Shows a floating ball in the activity's window and opens the game-center activity when it is
 * tapped. createView adds the ball once, guarded by isDisplay. removeView cancels the ball's
 * timer, dismisses the popup, removes any second float view and then removes the ball. A tap reads
 * the ball's hidden state and the saved side, then posts the launch on a main-looper handler after
 * a short delay. getMenuData posts a menu request: status 0 turns the entries into MenuInfo
 * objects shown in a dialog fragment, and any other outcome except an empty result starts the game
 * center instead.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mironia.dialog.floats.ZalleRen_FloatDialogFragment;
import com.mironia.dialog.floats.MenuInfo;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZalleRen_FloatManager {
    private Activity context;
    private WindowManager windowManager;
    private ZalleRen_PreferebceManager mPreferenceManager;
    /**
     * One LayoutParams instance is handed to the float view's constructor and also used in
     * addView, so both work on the same object.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private ZalleRen_FloatView floatView = null;
    private ZalleRen_SecondFloatView secondFloatView;

    /**
     * Guards createView and removeView so that each adds or removes the ball only once per display
     * cycle.
     */
    private boolean isDisplay = false;
    /**
     * True from urlRequestStart until urlRequestEnd or urlRequestException of the menu request.
     */
    public boolean isRunning = false;
    private boolean isRight;
    private boolean isHide;
    /**
     * Delay in milliseconds before the game center starts; it is recomputed on every tap.
     */
    private int postDelayedTime = 20;

    private PopupWindow popupWindow;
    private ArrayList<MenuInfo> mList;
    private MenuInfo mMenuInfo;


    public ZalleRen_FloatManager(Activity context) {
        this.context = context;
        mPreferenceManager = new ZalleRen_PreferebceManager(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void createView() {
        HY_Log.i("创建悬浮小球");
        // Returning early stops a second ball from being created and added while one is already
        // shown.
        if (isDisplay)
            return;
        floatView = new ZalleRen_FloatView(context, windowParams, windowManager);
        floatView.setNoDuplicateClickListener(floatViewClick);
        windowManager.addView(floatView, windowParams);
        isDisplay = true;
    }

    public void removeView() {
        HY_Log.e("移除悬浮小球");
        if (!isDisplay)
            return;
        // The ball's timer is cancelled before the view leaves the window.
        floatView.cancelTimerCount();
        // The popup is dismissed before the second view is removed, and the field is nulled so a
        // later removeView skips this block.
        if (secondFloatView != null) {
            dismissPopupWindow();
            windowManager.removeView(secondFloatView);
            secondFloatView = null;
        }
        windowManager.removeView(floatView);
        isDisplay = false;
    }

    /**
     * Bound to the main looper, so the delayed launch below always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private ZalleRen_NoDuplicateClickListener floatViewClick = new ZalleRen_NoDuplicateClickListener() {

        @Override
        public void onNoDuplicateClick(View v) {
            isHide = floatView.isHide();
            isRight = mPreferenceManager.isDisplayRight();
            HY_Log.i("小球是否在右边:" + isRight);
            // A hidden ball waits 100 ms before the launch, and a visible one waits 20 ms.
            if (isHide) {
                postDelayedTime = 100;
            } else {
                postDelayedTime = 20;
            }
            isHide = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(context, ZalleRen_FloatGameCenter.class);
                    context.startActivity(intent);
                }
            }, postDelayedTime);
        }

    };

    /**
     * 获取平台菜单数据
     */
    private void getMenuData() {
        // 请求平台数据
        ZalleRen_HttpUtils httpUtils = new ZalleRen_HttpUtils();
        HY_UserInfoParser infoParser = new HY_UserInfoParser();
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        UrlRequestCallBack callBack = new UrlRequestCallBack() {
            @Override
            public void urlRequestStart(CallBackResult result) {
                isRunning = true;
                // A fresh list is made at request start, so entries from an earlier request are
                // never mixed into the new dialog.
                mList = new ArrayList<MenuInfo>();
            }

            @Override
            public void urlRequestEnd(CallBackResult result) {
                HY_Log.d("result:" + result);
                isRunning = false;
                // A null result or payload ends the request silently: no dialog and no game-center
                // fallback.
                if (result != null && result.obj != null) {
                    try {
                        ResponseResultVO responseResultVO = (ResponseResultVO) result.obj;
                        // Status 0 shows the menu dialog; any other status opens the game center.
                        if (responseResultVO.status == 0) {
                            JSONArray array = new JSONArray(responseResultVO.data);
                            for (int i = 0; i < array.length(); i++) {
                                // Each entry gets a new MenuInfo; after the loop the field still
                                // refers to the last entry added.
                                mMenuInfo = new MenuInfo();
                                JSONObject itemObject = (JSONObject) array.get(i);
                                // id": 1,
                                // "create_time": "1490158358",
                                // "title": "头条",
                                // "name": "app",
                                // "icon_url": "/sdk/menu/images/jrtt.png",
                                // "icon_url_2": "/sdk/menu/images/jrtt.png",
                                // "sort": 1,
                                // "status": 1
                                mMenuInfo.setId(itemObject.getInt("id"));
                                // getInt also accepts numeric strings such as the quoted
                                // create_time in the sample above.
                                mMenuInfo.setCreate_time(itemObject.getInt("create_time"));
                                mMenuInfo.setTitle(itemObject.getString("title"));
                                mMenuInfo.setName(itemObject.getString("name"));
                                mMenuInfo.setIcon_url(itemObject.getString("icon_url"));
                                mMenuInfo.setIcon_url_2(itemObject.getString("icon_url_2"));
                                // Every key is read with a getter that throws when the key is
                                // absent, so one missing field sends the whole response to the
                                // catch block.
                                mMenuInfo.setRedirect_url(itemObject.getString("redirect_url"));
                                mMenuInfo.setSort(itemObject.getInt("sort"));
                                mMenuInfo.setStatus(itemObject.getInt("status"));
                                mList.add(mMenuInfo);
                            }
                            ZalleRen_FloatDialogFragment fragment = new ZalleRen_FloatDialogFragment(context, mList);
                            fragment.show(context.getFragmentManager(), "floatDialog");

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, ZalleRen_FloatGameCenter.class);
                            context.startActivity(intent);
                        }
                        HY_Log.d("result:" + result.obj.toString());
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setClass(context, ZalleRen_FloatGameCenter.class);
                        context.startActivity(intent);
                        HY_Log.e("网络异常，请稍后再试" + e.toString());
                    }
                }
            }

            @Override
            public void urlRequestException(CallBackResult result) {
                // The running flag is reset here as well, so it never stays true after a failed
                // request.
                isRunning = false;
                Intent intent = new Intent();
                intent.setClass(context, ZalleRen_FloatGameCenter.class);
                context.startActivity(intent);
                HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
            }
        };
        httpUtils.doPost(context, "http://api.sdk.example/sdk/menu?app_id=YOUR_APP_ID", paramHashMap, callBack, infoParser);
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Cancels both of the ball's timers; the null check lets this run before createView without
     * effect.
     */
    public void cancelTimerCount() {
        if (floatView != null) {
            floatView.cancelTimerCount();
            floatView.cancelSecondTimerCount();
        }
    }


}
