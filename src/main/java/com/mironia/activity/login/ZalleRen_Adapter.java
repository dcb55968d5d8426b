/*
 * Keeps the list of saved login accounts behind a list view: tapping a name hands it to the
 * callback, and the delete button asks for confirmation before removing it. Removal runs in a
 * fixed order. A replacement name is chosen from the row's neighbours, removeAccount rewrites the
 * stored "AccountInfo" JSON, the row is taken out of the list, and the view is refreshed. The
 * adapter's data list and its accountInfo string both change on each removal, so later deletions
 * start from the already-shortened state.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mironia.manager.ZalleRen_Callback;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录账号适配器
 */
class ZalleRen_Adapter extends BaseAdapter{
	private Activity mActivity;
	private List<String> data;
	private String accountInfo;
	private ZalleRen_Callback callback;
	
	public ZalleRen_Adapter(Activity context, List<String> data, String accountInfo, ZalleRen_Callback callback) {
		mActivity = context; 
		this.data = data;
		this.accountInfo = accountInfo;
		this.callback = callback;
	}
	@Override
	public int getCount() {
		return  data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are inflated only when there is none to recycle, so the two log lines below
			// run only for newly created rows.
			convertView = View.inflate(mActivity, HY_Utils.getLayoutId(mActivity, "zalleren_login_more_account_listview"), null);//加载数据项布局
			holder = new ViewHolder();		
			holder.delete = (Button) convertView.findViewById(HY_Utils.getId(mActivity, "u9_login_delect_account"));
			holder.text = (TextView) convertView.findViewById(HY_Utils.getId(mActivity, "u9_login_account_list"));
			HY_Log.d("accout:" + data.get(position));
			HY_Log.d("position:" + position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and both listeners are set on every bind, not only on inflate, because a recycled
		// view must capture the current position rather than the one it was first built for.
		holder.text.setText(data.get(position));
		holder.text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.onSuccess(data.get(position));
			}
		});
		
		  holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("是否清除" + data.get(position) + "的账号信息");  
				// The button labelled "确定" is the negative button, and it is the one that deletes;
				// the positive "取消" button only logs.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
	            @Override  
	             public void onClick(DialogInterface dialog, int which) {  
	            	int nextPosition;
	            	String next = "";
            		// Picks the row above as the replacement, or the row below when deleting the
            		// first row: with three rows, deleting 0 picks 1 and deleting 2 picks 1; with
            		// a single row, nextPosition 1 is not below size 1, so next stays "".
            		if (position  - 1 != -1) {
            			nextPosition = position - 1;
            		} else {
            			nextPosition = position + 1;
            		}
            		if (nextPosition < data.size()) {
            			next = data.get(nextPosition);
            		}
	            	// The stored record is cleared while the name is still at this position; only
	            	// then is the row removed from the list.
	            	removeAccount(data.get(position), next);//删除账号记录
	            	data.remove(position);
	            	notifyDataSetChanged();//刷新listView
	            }  
	        }); 
				
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			  
	              @Override  
	             public void onClick(DialogInterface dialog, int which) {  
	            	  HY_Log.d("继续");
	              }  
           });
           builder.show();  
			}
		});
		return convertView;
	}
	
	/**
	 * 数据清除
	 * @param  account 清除账号
	 * @param next  下一个账号
	 */
	private void removeAccount(String account,String next) {
		try {
			HY_Log.d("accountInfo:" + accountInfo);
			// Parses accountInfo as a JSON object keyed by account name and drops the key for the
			// removed account; on a JSONException nothing is stored and the active account is left
			// unchanged.
			JSONObject jsonObj = new JSONObject(accountInfo);
			jsonObj.remove(account);
			HY_Log.d("剩余账号记录:" + jsonObj.toString());
			HY_Utils.storageData(mActivity,  "AccountInfo", jsonObj.toString());//清除账号记录
			// Keeps the in-memory copy in step with what was stored, so the next deletion starts
			// from the reduced record.
			accountInfo = jsonObj.toString();
			HY_Log.d("当前账号:" + HY_Utils.getData(mActivity,  "Account",""));
			HY_Log.d("清除账号记录:" + account);
			HY_Log.d("剩余账号记录:" + jsonObj.toString());
			// Only when the removed account is the stored active "Account" is it replaced by the
			// neighbour (possibly ""), and the callback's onCannel is fired.
			if (HY_Utils.getData(mActivity,  "Account","").equals(account)) {
				HY_Log.d("设置当前账号为:"  + next);
				HY_Utils.storageData(mActivity,  "Account", next);//当前账号
				callback.onCannel();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			HY_Log.e("数据清除异常:" + e.toString());
		}
	}

	private final class ViewHolder {
		Button delete;
		TextView text;
	}
  }
