/*
 * Fills a list view with title and value pairs, one row per HY_ProductInfo_bean. The row layout
 * and view ids are looked up by name through HY_Utils. Each row keeps a ViewHolder in its tag so
 * recycled rows reuse their lookups, and every bind logs the pair it shows.
 */
package com.mironia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironia.net.HY_ProductInfo_bean;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

public class ZalleRen_Login_Product_Info_Adapter extends BaseAdapter {
	
	private ArrayList<HY_ProductInfo_bean> list = new ArrayList<HY_ProductInfo_bean>();
	  private LayoutInflater mInflater = null;
	  private Context mContext;
	  
	  public ZalleRen_Login_Product_Info_Adapter(Context context, ArrayList<HY_ProductInfo_bean> data) {
		  mContext = context;
		  // data must not be null: it is stored as given, and getCount calls size on it.
		  list = data;
		  mInflater = LayoutInflater.from(context);
	  }

	  public int getCount() {
	    return list.size();
	  }

	  public Object getItem(int position) {
	    return list.get(position);
	  }

	  public long getItemId(int position) {
	    return position;
	  }

	  public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
		// Only a new row is inflated; a recycled row reuses the holder kept in its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(HY_Utils.getLayoutId(mContext, "zalleren_login_product_info_item"), null);
			holder.mTitle = (TextView)convertView.findViewById(HY_Utils.getId(mContext, "hy_product_info_group_name"));
			holder.mValue = (TextView)convertView.findViewById(HY_Utils.getId(mContext, "hy_product_info_group_value"));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.mTitle.setText(list.get(position).getTitle());
		
		holder.mValue.setText(list.get(position).getValue());
		
		// Runs on every bind, so scrolling logs each visible pair again.
		HY_Log.d("listTitle:" + list.get(position).getTitle());
		HY_Log.d("listName:" + list.get(position).getValue());
		return convertView;
	  }

	  private final class ViewHolder {
	    TextView mTitle, mValue;
	  }
}
