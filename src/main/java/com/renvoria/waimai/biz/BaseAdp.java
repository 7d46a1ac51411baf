package com.renvoria.waimai.biz;

import java.util.List;

import android.content.Context;

import com.renvoria.waimai.biz.adapter.RowsAdapter;
import com.renvoria.waimai.biz.model.Data;

/**
 * List adapter over Data rows; subclasses only draw a row in getView.
 */
public abstract class BaseAdp extends RowsAdapter<Data> {
	protected int status;

	public BaseAdp(Context ctx) {
		super(ctx);
	}

	public void appendDatas(List<Data> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}
}
