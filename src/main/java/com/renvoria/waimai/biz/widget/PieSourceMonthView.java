/*
 * Inherits the sizing, sectors and legend from PieSourceWeekView and swaps only percents(), whose
 * three values must keep the NAMES and COLORS order: 微信, 安卓, iOS.
 */
package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

/**
 * The same pie as PieSourceWeekView for the last 30 days (Global.*_percent_month).
 */
public class PieSourceMonthView extends PieSourceWeekView {

	public PieSourceMonthView(Context context) {
		this(context, null);
	}

	public PieSourceMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float[] percents() {
		return new float[]{Global.weixin_percent_month, Global.android_percent_month, Global.ios_percent_month};
	}
}
