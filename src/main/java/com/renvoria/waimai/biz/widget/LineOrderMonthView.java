package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

import java.util.List;

/**
 * Order count of the last 30 days (Global.orderML / Global.orderMD). The selected point
 * (touched, else the last) is handed to the label listener as "MM-dd：3单".
 */
public class LineOrderMonthView extends LineChartMonthView {

	public interface OnLabelListener extends LineChartMonthView.OnLabelListener {
	}

	public LineOrderMonthView(Context context) {
		this(context, null);
	}

	public LineOrderMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<String> labels() {
		return Global.orderML;
	}

	@Override
	protected List<Double> values() {
		return Global.orderMD;
	}

	@Override
	protected String unit() {
		return "单";
	}
}
