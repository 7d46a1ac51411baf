/*
 * Draws an order's history, one row per Logs entry with its text and formatted time. Each row view
 * is inflated once and reused through a ViewHolder tag.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Logs;
import com.renvoria.waimai.biz.untils.Utils;

/**
 * Order history on the order detail screen: log text and its time.
 */
public class OrderLogAdapter extends RowsAdapter<Logs> {

	public OrderLogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_log_item, null);
			holder.log = (TextView) convertView.findViewById(R.id.log);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// datas comes from RowsAdapter and is replaced by setDatas. getCount returns 0 while it is
		// null, so getView is not reached then.
		Logs item = datas.get(position);
		holder.log.setText(item.log);
		// dateline is a string of Unix seconds.
		holder.time.setText(Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm"));
		return convertView;
	}

	private final class ViewHolder {
		private TextView log;
		private TextView time;
	}
}
