/*
 * Draws the money log rows from the Data list held by BaseAdp. Each row view is inflated once and
 * its three text views are kept in a ViewHolder tag, so recycled rows only get new text.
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
 * Money log rows of biz/money/log: amount, description and time.
 */
public class CapitalAdapter extends BaseAdp {

	public CapitalAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the list has no recycled row to hand back, so inflation
		// happens once per visible row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.capital_item, null);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Data item = datas.get(position);
		// money is shown exactly as given, with no currency sign or rounding, unlike
		// DetailAdapter's amount.
		holder.money.setText(item.money);
		holder.intro.setText(item.intro);
		holder.time.setText(Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm"));
		return convertView;
	}

	private final class ViewHolder {
		private TextView money;
		private TextView intro;
		private TextView time;
	}
}
