package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Logs;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Order history on the order detail screen: log text and its time.
 */
public class OrderLogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Logs> datas = new ArrayList<Logs>();

	public OrderLogAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<Logs> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
