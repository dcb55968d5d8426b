/*
 * Shows the current user's order records in a list inside a sized window and loads them page by
 * page on pull-up. onCreate sets a full-screen, untitled window, sizes it, and calls init, which
 * wires the views, binds the adapter to orderList and requests page 1. Each request posts guid,
 * token, page and page_size. A "0" status parses the body, appends its orders and stores
 * total_num, which onLoad compares with the adapter count to decide whether another page exists.
 * Any failure rolls currentPage back, so the next pull asks for the same page again.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.gametools.manager.HY_UserInfoParser;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.ResponseResultVO;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.hy.widget.RefreshLayout;
import com.mironia.activity.adapter.ZalleRenOrderListAdapter;
import com.mironia.bean.HyOrderInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮球中订单记录详情界面
 */

public class ZalleRen_FloatOrderInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this same activity and serves as the Context for resource lookups and requests.
     */
    private Activity mActivity;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView tv_title;
    private TextView tv_no_order;
    private ZalleRenOrderListAdapter adapter;
    private ArrayList<HyOrderInfo> orderList;
    private ImageView backBtn;
    /**
     * Sent as page_size with every request.
     */
    private int page_size = 10;//数据页大小
    /**
     * Starts at 1, goes up in onLoad before each request and goes back down when that request
     * fails.
     */
    private int currentPage = 1;//当前页数
    int total_page;//返回数据的总页数
    /**
     * Stays 0 until the first response is parsed, so a pull before then shows the no-more-data
     * hint.
     */
    int total_num;//返回数据的总条数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_float_order_activity"));
        //设置默认窗口大小
        setDefaultPosition();
        init();
    }

    private void setDefaultPosition() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //宽度为屏幕宽度的十分之九
            params.width = (getResources().getDisplayMetrics().widthPixels * 9) / 10;
            //高度为竖向屏幕的三分之二
            params.height = (getResources().getDisplayMetrics().heightPixels * 2) / 3;
        } else {

            //宽度为横向屏幕的三分之二
            params.width = (getResources().getDisplayMetrics().widthPixels * 2) / 3;
            getWindow().setAttributes(params);
        }
    }


    /**
     * 初始化控件
     */
    private void init() {
        // The adapter shares this list, and each parsed page is appended to it, so the list grows
        // page by page.
        orderList = new ArrayList<HyOrderInfo>();
        adapter = new ZalleRenOrderListAdapter(mActivity, orderList);
        backBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "u9pay_pay_back_btn"));
        tv_title = (TextView) findViewById(HY_Utils.getId(mActivity, "zalleren_title_text"));
        refreshLayout = (RefreshLayout) findViewById(HY_Utils.getId(mActivity, "hy_refreshLayout"));
        listView = (ListView) findViewById(HY_Utils.getId(mActivity, "lv_order_list"));
        tv_no_order = (TextView) findViewById(HY_Utils.getId(mActivity, "hy_no_order_info_tv"));
        String title = HY_Utils.getStringId(mActivity, "zalleren_order_record");
        tv_title.setText(title);
        backBtn.setOnClickListener(this);
        listView.setAdapter(adapter);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                HY_Log.d("上拉加载");
                //判断已加载的订单数是否小于总条数
                if (adapter.getCount() < total_num) {
                    //还有更多数据，继续加载
                    currentPage++;
                    //加载下一页的数据
                    getOrderList();
                } else {
                    String no_data_hint = HY_Utils.getStringId(mActivity, "zalleren_no_more_data");
                    HY_ToastUtils.show(mActivity, no_data_hint);
                    refreshLayout.setLoading(false);
                }
            }
        });
        //进入获取订单列表
        getOrderList();
    }

    /**
     * 获取订单信息
     */
    public void getOrderList() {
        // When no user is stored, the request still goes out, but with an empty parameter map.
        HY_UserInfoVo userInfo = ZalleRen_SDK.mChannelUserInfo;
        HttpUtils httpUtils = new HttpUtils();
        Map param = new HashMap<String, String>();
        if (userInfo != null) {
            HY_Log.d("用户不为空");
            param.put("guid", userInfo.getUserId());
            param.put("token", userInfo.getToken());
            param.put("page", currentPage + "");//当前页
            param.put("page_size", page_size + "");//每页显示条数
            HY_Log.d("网络请求前请求数据：page=" + currentPage + ",page_size=" + page_size);
        } else {
            HY_Log.d("用户为空");
        }
        HY_UserInfoParser userInfoParser = new HY_UserInfoParser();

        httpUtils.doPost(mActivity, Constants.URL_GET_ORDER_LIST, param,
                new UrlRequestCallBack() {
                    @Override
                    public void urlRequestStart(CallBackResult result) {
                    }

                    @Override
                    public void urlRequestEnd(CallBackResult result) {
                        ResponseResultVO response = (ResponseResultVO) result.obj;
                        HY_Log.d("订单信息接口返回-->resultCode:" + response.status);
                        // Status is compared as the string "0"; an empty status counts as failure.
                        if (!TextUtils.isEmpty(response.status) && response.status.equals("0")) {
                            HY_Log.d("订单信息接口返回success:" + response.message);
                            // The raw response body is parsed, not the data field of the response
                            // object.
                            if (!TextUtils.isEmpty(result.backString)) {
                                parseOrderListData(result.backString);
                            }
                            refreshLayout.setLoading(false);
                        } else {
                            refreshLayout.setLoading(false);
                            // The failed page is asked for again by the next pull.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            return;
                        }
                    }

                    @Override
                    public void urlRequestException(CallBackResult result) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        // Rolls the page back as in the failed-status branch, so page 1 is never
                        // decremented below 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        return;
                    }
                }, userInfoParser);
    }


    private void parseOrderListData(String orderJson) {
        //"data_list":{"total_num":3,"total_page":1,"data"
        // :[{"id":"12","otid":"","status":"0","remark":"","create_time":"2017-04-12
        // 20:31:42","apply_id":"1047","log_url":"","pay_amount":"0.01","pay_channel":"alipay_pc_direct"}
        try {
            // Expects a data_list object with total_num, total_page and a data array. Without
            // data_list, the totals and the list stay unchanged, but the empty-hint check below
            // still runs.
            JSONObject dataJson = new JSONObject(orderJson);
            if (!dataJson.isNull("data_list")) {
                JSONObject dataListJson = dataJson.getJSONObject("data_list");
                total_num = dataListJson.getInt("total_num");
                total_page = dataListJson.getInt("total_page");

                JSONArray orderArray = dataListJson.getJSONArray("data");
                // An empty data array adds no rows but still updates the totals above.
                if (orderArray != null && orderArray.length() > 0) {
                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject itemObject = (JSONObject) orderArray.get(i);
                        HyOrderInfo orderInfo = new HyOrderInfo();
                        orderInfo.create_time = itemObject.getString("create_time");
                        orderInfo.id = itemObject.getString("id");
                        orderInfo.pay_amount = itemObject.getString("pay_amount");
                        orderInfo.pay_channel = itemObject.getString("pay_channel");
                        orderInfo.status = itemObject.getString("status");
                        orderList.add(orderInfo);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The no-order text is shown only when no order has been loaded across all pages.
            if (adapter.getCount() == 0) {
                tv_no_order.setVisibility(View.VISIBLE);
            } else {
                tv_no_order.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HY_Log.d("解析订单信息异常");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        if (v == backBtn) {
            //关闭当前界面
            this.finish();
        }
    }
}
