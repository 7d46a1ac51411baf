package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;

import java.util.ArrayList;

/**
 * Review photos in a grid: each cell loads Api.IMAGE_ADDRESS + the relative path. Taps are left
 * to the grid's own item listener.
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> datas;

	public GridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(ArrayList<String> datas) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
		}
		ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + datas.get(position), (ImageView) convertView);
		return convertView;
	}
}
