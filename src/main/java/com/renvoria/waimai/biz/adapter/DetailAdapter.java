/*
 * Draws one customer's order rows from Data items, reusing row views through a ViewHolder tag. The
 * context is kept only to fetch the order-number label string.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;

/**
 * One customer's orders (biz/member/detail): order number, status, time and amount.
 */
public class DetailAdapter extends BaseAdp {

	protected Context context;

	public DetailAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detail_item, null);
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Data item = datas.get(position);
		// The localized label is put directly in front of order_id, with no separator added here.
		holder.orderid.setText(context.getString(R.string.订单号) + item.order_id);
		holder.status.setText(item.order_status_label);
		// Uses the same date pattern as the money log rows.
		holder.time.setText(Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm"));
		// "%.2f" rounds to two decimals, so an amount of 12.5 shows as "￥12.50". String.format
		// uses the default locale, so the decimal mark can differ by device.
		holder.amount.setText("￥" + String.format("%.2f", item.amount));
		return convertView;
	}

	private final class ViewHolder {
		private TextView orderid;
		private TextView status;
		private TextView time;
		private TextView amount;
	}
}
