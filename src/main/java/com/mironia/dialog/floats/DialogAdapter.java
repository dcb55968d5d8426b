/*
 * Feeds a list of menu entries into a list view, one row per entry, each row with an icon and a
 * title. The caller swaps in data through setData, which refreshes the list, and sets selectIndex
 * directly to choose which row shows its second icon. Rows are recycled through a ViewHolder
 * stored in the view tag, so the lookups by resource name happen only when a row is first
 * inflated.
 */
package com.mironia.dialog.floats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironia.utils.HY_BitmapUtils;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter{
	
    private Context mContext;
    
	/**
	 * Position of the highlighted row, compared with each position in getView, so a change shows
	 * only after the list redraws; the default of 0 highlights the first row.
	 */
	public int selectIndex;
	private List<MenuInfo> mList;
	
	public DialogAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<MenuInfo>();
	}
	
	/**
	 * Keeps the given list itself rather than a copy, so later changes to it by the caller show up
	 * on the next redraw.
	 */
	public void setData(List<MenuInfo> l){
		mList = l;
		notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
            		HY_Utils.getLayoutId(mContext, "zalleren_float_dialog_item_listview"), null);
            holder = new ViewHolder();
            holder.imageView   = (ImageView) convertView.findViewById(HY_Utils.getId(mContext, "hy_dialog_item_iv"));
            holder.textView= (TextView)convertView.findViewById(HY_Utils.getId(mContext, "hy_dialog_item_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        if(selectIndex == position){
        	setUrlImageResource(holder.imageView,"http:"+mList.get(position).getIcon_url_2());
        }else{
        	setUrlImageResource(holder.imageView,"http:"+mList.get(position).getIcon_url());
        }
        holder.textView.setText(mList.get(position).getTitle());
        return convertView;
    }
    
    /**
     * Builds a fresh loader on every call, so each row bind starts its own image load.
     */
    private void setUrlImageResource(ImageView view, String url) {
		HY_BitmapUtils utils = new HY_BitmapUtils();
		utils.display(view, url, 0);
	}

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
