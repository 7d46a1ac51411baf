package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * Order lines on the order detail screen: product name, "x" number, "￥" price.
 */
public class OrderProductAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Products> datas = new ArrayList<Products>();

	public OrderProductAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<Products> datas) {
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
		holder.number.setText("x" + item.product_number);
		holder.price.setText("￥" + item.product_price);
		return convertView;
	}

	private final class ViewHolder {
		private TextView name;
		private TextView number;
		private TextView price;
	}
}
