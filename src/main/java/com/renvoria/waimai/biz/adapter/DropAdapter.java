package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

/**
 * One text row per string, in the caller's order, for Spinners and the DropEditText widgets.
 * getItem returns the row's String.
 */
public class DropAdapter extends RowsAdapter<String> {

	public DropAdapter(Context context) {
		super(context);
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
