package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

import java.util.List;

/**
 * Order count of the last 30 days (Global.orderML / Global.orderMD). The selected point
 * (touched, else the last) is handed to the label listener as "MM-dd：3单".
 */
public class LineOrderMonthView extends LineChartBase {

	public interface OnLabelListener {
		void LabelTips(String label);
	}

	private OnLabelListener listener;
	private String shown;

	public LineOrderMonthView(Context context) {
		this(context, null);
	}

	public LineOrderMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabelListener(OnLabelListener listener) {
		this.listener = listener;
		shown = null;
		invalidate();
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
	protected void showPoint(String label, double value) {
		String text = label + "：" + format(value) + "单";
		if (listener != null && !text.equals(shown)) {
			shown = text;
			listener.LabelTips(text);
		}
	}
}
