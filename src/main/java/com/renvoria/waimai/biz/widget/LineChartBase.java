package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * Line chart of one day series (x labels "MM-dd", y values) drawn with Canvas calls.
 * Subclasses name the series; it is read anew at every draw. A touch selects the nearest point.
 */
abstract class LineChartBase extends View {

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// where the points were last drawn, for the touch
	private int count;
	private float chartLeft, step;
	private int selected = -1;// -1: the last point

	LineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		axisPaint.setColor(Color.GRAY);
		axisPaint.setStrokeWidth(dp(1));
		linePaint.setColor(0xFFFF7F00);
		linePaint.setStrokeWidth(dp(2));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	/** The x labels; may be null. */
	protected abstract List<String> labels();

	/** The values, one per label; may be null. */
	protected abstract List<Double> values();

	/** Called at each draw with the selected point (the touched one, else the last). */
	protected void showPoint(String label, double value) {
	}

	/** 3 -> "3", 12.5 -> "12.50". */
	protected static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
	}

	private float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) dp(200), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<String> labels = labels();
		List<Double> values = values();
		int n = labels == null || values == null ? 0 : Math.min(labels.size(), values.size());
		double max = 0;
		for (int i = 0; i < n; i++) {
			max = Math.max(max, values.get(i));
		}
		if (max <= 0) {
			max = 1;
		}
		String maxText = format(max);
		float textSize = textPaint.getTextSize();
		float left = getPaddingLeft() + textPaint.measureText(maxText) + dp(8);
		float top = getPaddingTop() + dp(12);
		float right = getWidth() - getPaddingRight() - dp(8);
		float bottom = getHeight() - getPaddingBottom() - textSize - dp(8);

		// axes, and the scale: 0 and the largest value with a guide line
		canvas.drawLine(left, top, left, bottom, axisPaint);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		axisPaint.setAlpha(80);
		canvas.drawLine(left, top, right, top, axisPaint);
		axisPaint.setAlpha(255);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(maxText, left - dp(4), top + textSize / 3, textPaint);
		canvas.drawText("0", left - dp(4), bottom + textSize / 3, textPaint);

		textPaint.setTextAlign(Paint.Align.CENTER);
		count = n;
		chartLeft = left;
		if (n == 0) {
			canvas.drawText("暂无数据", (left + right) / 2, (top + bottom) / 2, textPaint);
			return;
		}
		step = (right - left) / n;
		// label every k-th day (counted back from the last) so that the labels don't overlap
		float fits = Math.max(1f, (right - left) / (textPaint.measureText("00-00") + dp(8)));
		int every = (int) Math.ceil(n / fits);
		Path path = new Path();
		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = left + step * (i + 0.5f);
			ys[i] = bottom - (float) (values.get(i) / max) * (bottom - top);
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
			if ((n - 1 - i) % every == 0) {
				canvas.drawText(String.valueOf(labels.get(i)), xs[i], bottom + dp(4) + textSize, textPaint);
			}
		}
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, linePaint);
		linePaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(xs[i], ys[i], dp(3), linePaint);
		}

		int sel = selected >= 0 && selected < n ? selected : n - 1;
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(xs[sel], ys[sel], dp(6), linePaint);
		showPoint(labels.get(sel), values.get(sel));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (count > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			int i = (int) ((event.getX() - chartLeft) / step);
			selected = Math.max(0, Math.min(count - 1, i));
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
