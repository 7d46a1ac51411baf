package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.waimai.biz.model.Global;

import java.util.List;

/**
 * Income of the last 30 days (Global.monthLabel / Global.monthData). The selected point
 * (touched, else the last) is handed to the label listener as "MM-dd：123.50元".
 */
public class LineChartMonthView extends LineChartBase {

	public interface OnLabelListener {
		void LabelTips(String label);
	}

	private OnLabelListener listener;
	private String shown;

	public LineChartMonthView(Context context) {
		this(context, null);
	}

	public LineChartMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabelListener(OnLabelListener listener) {
		this.listener = listener;
		shown = null;
		invalidate();
	}

	@Override
	protected List<String> labels() {
		return Global.monthLabel;
	}

	@Override
	protected List<Double> values() {
		return Global.monthData;
	}

	/** What the label's value counts. */
	protected String unit() {
		return "元";
	}

	@Override
	protected void showPoint(String label, double value) {
		String text = label + "：" + format(value) + unit();
		if (listener != null && !text.equals(shown)) {
			shown = text;
			listener.LabelTips(text);
		}
	}
}
