package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over the caller's list of rows (kept itself, not copied); subclasses draw a row.
 */
public abstract class RowsAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<T> datas = new ArrayList<T>();

	public RowsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setDatas(List<T> datas) {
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
}
