/*
 * Builds the home grid from two parallel arrays: images[i] is a drawable resource id and infos[i]
 * is its label. The count comes from images, so infos must be at least as long or getView and
 * getItem throw ArrayIndexOutOfBoundsException.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

/**
 * Home-screen tiles: icon images[i] above label infos[i]. Clicks are the grid listener's.
 */
public class HomeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Both arrays are kept as given, not copied, so later changes to the caller's arrays show on
	 * the next redraw.
	 */
	private int[] images;
	private String[] infos;

	public HomeAdapter(Context context, int[] images, String[] infos) {
		mInflater = LayoutInflater.from(context);
		this.images = images;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label, not the icon, so the grid's listener gets a String from
		// getItemAtPosition.
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, e.g. the third tile has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(images[position]);
		holder.text.setText(infos[position]);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView image;
		private TextView text;
	}
}
