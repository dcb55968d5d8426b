/*
 * Backs a list view of order records, one row per HyOrderInfo in the list. Each row shows the pay
 * channel, amount, id, creation time and a success or failure text, plus a copy control that puts
 * the order id on the clipboard and shows a toast. The row layout, view ids and strings are looked
 * up by name at runtime through HY_Utils. Each new row stores a ViewHolder in its tag, so recycled
 * rows skip the findViewById calls.
 */
package com.mironia.activity.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.gametools.utils.HY_ToastUtils;
import com.mironia.bean.HyOrderInfo;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;

public class ZalleRenOrderListAdapter extends BaseAdapter {

	private ArrayList<HyOrderInfo> list = new ArrayList<HyOrderInfo>();
	private LayoutInflater mInflater = null;
	private Context mContext;

	public ZalleRenOrderListAdapter(Context context, ArrayList<HyOrderInfo> data) {
		mContext = context;

		// A null list keeps the empty default, so getCount returns 0 instead of throwing; any
		// other list is kept by reference, not copied.
		if (data != null) {
			list = data;
		}

		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so it follows the row's place in the list rather than the order
	 * it shows.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null only for a brand-new row; a recycled row already carries its holder
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					HY_Utils.getLayoutId(mContext, "zalleren_order_list_itme"),
					null);

			holder.tvOrderPlatform = (TextView) convertView
					.findViewById(HY_Utils.getId(mContext,
							"hy_order_platform"));

			holder.tvOrderMoney = (TextView) convertView
					.findViewById(HY_Utils.getId(mContext,
							"hy_order_money"));

			holder.tvOrderNumber = (TextView) convertView
					.findViewById(HY_Utils.getId(mContext,
							"hy_order_number"));

			holder.tvTime = (TextView) convertView.findViewById(HY_Utils
					.getId(mContext, "hy_order_time"));

			holder.tvStatus = (TextView) convertView.findViewById(HY_Utils
					.getId(mContext, "hy_order_status"));

			holder.tvCopy = (TextView) convertView.findViewById(HY_Utils
					.getId(mContext, "hy_order_number_copy"));

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final HyOrderInfo hyOrderInfo = list.get(position);

		// The empty-string prefix turns the field into text whatever its type, so setText always
		// gets a String.
		holder.tvOrderPlatform.setText("" + hyOrderInfo.pay_channel);

		holder.tvOrderMoney.setText(hyOrderInfo.pay_amount);

		holder.tvOrderNumber.setText("" + hyOrderInfo.id);

		holder.tvTime.setText("" + hyOrderInfo.create_time);

		// Only a status exactly equal to "1" counts as success; any other value, including null,
		// shows the failure text.
		if (TextUtils.equals(hyOrderInfo.status, "1")) {

			String msg = HY_Utils.getStringId(mContext, "zalleren_success");
			holder.tvStatus.setText(msg);
		} else {
			String msg = HY_Utils.getStringId(mContext, "zalleren_fail");
			holder.tvStatus.setText(msg);
		}

		// 复制订单号
		holder.tvCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or empty id copies nothing and shows no toast.
				if (!TextUtils.isEmpty(hyOrderInfo.id)) {

					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// 把文本数据设置到剪贴板
					cmb.setText(hyOrderInfo.id);

					String msg = HY_Utils.getStringId(mContext,
							"u9pay_copied_clipboard");

					HY_ToastUtils.show(mContext, msg);

				}

			}
		});

		return convertView;
	}

	private final class ViewHolder {

		TextView tvOrderPlatform, tvOrderMoney, tvOrderNumber, tvTime,
				tvStatus, tvCopy;
	}
}
