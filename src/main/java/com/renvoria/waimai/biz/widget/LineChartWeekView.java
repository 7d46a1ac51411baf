/*
 * Feeds LineChartBase the week lists of Global, which are read again at each draw. It keeps the
 * empty showPoint, so a selected point gets only its ring and no label text.
 */
package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

import java.util.List;

/**
 * Income of the last 7 days (Global.weekLabel / Global.weekData).
 */
public class LineChartWeekView extends LineChartBase {

	public LineChartWeekView(Context context) {
		this(context, null);
	}

	public LineChartWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<String> labels() {
		return Global.weekLabel;
	}

	@Override
	protected List<Double> values() {
		return Global.weekData;
	}
}
