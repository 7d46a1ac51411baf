package com.renvoria.waimai.biz;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

import com.renvoria.waimai.biz.model.Data;

/**
 * List adapter over Data rows; subclasses only draw a row in getView.
 */
public abstract class BaseAdp extends BaseAdapter {
	protected Context mContext;
	protected List<Data> datas = new ArrayList<Data>();
	protected int status;

	public BaseAdp(Context ctx) {
		this.mContext = ctx;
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

	/** Keeps the caller's list itself, so its later changes show after notifyDataSetChanged. */
	public void setDatas(List<Data> list) {
		this.datas = list;
		notifyDataSetChanged();
	}

	public void appendDatas(List<Data> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}
}
