/*
 * Feeds LineChartBase the weekly order lists of Global, which are read again at each draw. Without
 * a showPoint override, touching a point only moves the ring.
 */
package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

import java.util.List;

/**
 * Order count of the last 7 days (Global.orderWL / Global.orderWD).
 */
public class LineOrderWeekView extends LineChartBase {

	public LineOrderWeekView(Context context) {
		this(context, null);
	}

	public LineOrderWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<String> labels() {
		return Global.orderWL;
	}

	@Override
	protected List<Double> values() {
		return Global.orderWD;
	}
}
