package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;

/**
 * Review photos in a grid: each cell loads Api.IMAGE_ADDRESS + the relative path. Taps are left
 * to the grid's own item listener.
 */
public class GridViewAdapter extends RowsAdapter<String> {

	public GridViewAdapter(Context context) {
		super(context);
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
