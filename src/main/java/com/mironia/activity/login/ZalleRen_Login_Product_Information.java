/*
 * Shows product information entries fetched from the server and copies an entry's value to the
 * clipboard on a long press. init sets the layout, finds the close button and the list, and starts
 * the request. The success callback parses data_list into beans, replaces mList and binds a new
 * adapter; a failure leaves the list empty. The adapter and the long-press handler share mList, so
 * list positions index the same entries.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mironia.activity.adapter.ZalleRen_Login_Product_Info_Adapter;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZalleRen_Login_Product_Information implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private Activity mActivity;

    private ImageView mQuiteIv;

    private ListView mInfoLv;

    /**
     * Starts empty and is replaced as a whole, not appended to, when the response arrives.
     */
    private ArrayList<HY_ProductInfo_bean> mList = new ArrayList<HY_ProductInfo_bean>();

    private ZalleRen_Login_Product_Info_Adapter mAdapter;

    public ZalleRen_Login_Product_Information(Activity activity) {
        this.mActivity = activity;
    }

    public void init() {
        mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
                "zalleren_login_product_information"));
        mQuiteIv = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_quite_btn"));
        mInfoLv = (ListView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_product_info_listview"));
        // The request starts before the listeners are attached; the callback fills the list later.
        getProductInformationData();
        mQuiteIv.setOnClickListener(this);
        mInfoLv.setOnItemLongClickListener(this);
    }

    /**
     * Copies the value of the pressed entry; returning true marks the long press as handled, so no
     * item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        ClipboardManager cbm = (ClipboardManager) parent.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        cbm.setText(mList.get(position).getValue());
        Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mQuiteIv) {
            mActivity.finish();
        }
    }

    private void getProductInformationData() {
        ZalleRen_ProductInfoHttp productInfoHttp = new ZalleRen_ProductInfoHttp();
        productInfoHttp.startWork(mActivity,
                HY_Constants.URL_PRODUCT_INFO, new ZalleRen_HttpCallback() {

                    @Override
                    public void onSuccess(ZalleRen_User user, String resultInfo) {
                        // Any parse or binding error is printed, and the screen keeps its previous
                        // list.
                        try {
                            mList = jsonListToObjectList(resultInfo);
                            mAdapter = new ZalleRen_Login_Product_Info_Adapter(
                                    mActivity, mList);
                            mInfoLv.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Expects a JSON object whose data_list is an array of objects with title and value. Entries
     * with an empty value are dropped, so [{title:A,value:1},{title:B,value:""}] gives one bean.
     * getString throws when data_list is missing, and that exception reaches the caller.
     */
    public static ArrayList<HY_ProductInfo_bean> jsonListToObjectList(
            String msg) throws Exception {
        ArrayList<HY_ProductInfo_bean> list = new ArrayList<HY_ProductInfo_bean>();
        JSONObject jsonObject = new JSONObject(msg);
        String dataListString = jsonObject.getString("data_list");
        HY_Log.i("~~~~" + dataListString);
        if (msg.indexOf("data_list") > -1 && dataListString != null) {
            JSONArray jsonArray = jsonObject.getJSONArray("data_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                String title = obj.getString("title");
                String value = obj.getString("value");
                HY_ProductInfo_bean bean = new HY_ProductInfo_bean();
                if (!TextUtils.isEmpty(value)) {
                    bean.setTitle(title);
                    bean.setValue(value);
                    list.add(bean);
                }
            }
        }
        return list;
    }
}
