/*
 * Draws the lines of one order from Products items, one reused row per product with its name,
 * count and price.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Products;

/**
 * Order lines on the order detail screen: product name, "x" number, "￥" price.
 */
public class OrderProductAdapter extends RowsAdapter<Products> {

	public OrderProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and tagged; a recycled row keeps the holder it already has.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.order_product_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Products item = datas.get(position);
		holder.name.setText(item.product_name);
		// Example: a product_number of 3 shows as "x3".
		holder.number.setText("x" + item.product_number);
		// The price is shown as given after "￥", with no rounding, e.g. 8.5 shows as "￥8.5".
		holder.price.setText("￥" + item.product_price);
		return convertView;
	}

	private final class ViewHolder {
		private TextView name;
		private TextView number;
		private TextView price;
	}
}
