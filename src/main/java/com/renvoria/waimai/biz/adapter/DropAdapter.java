package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per string, in the caller's order, for Spinners and the DropEditText widgets.
 * getItem returns the row's String.
 */
public class DropAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> datas = new ArrayList<String>();

	public DropAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, so row positions are the caller's list positions.
	 */
	public void setDatas(List<String> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
			convertView = mInflater.inflate(R.layout.drop_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(datas.get(position));
		return convertView;
	}

	private final class ViewHolder {
		private TextView text;
	}
}
