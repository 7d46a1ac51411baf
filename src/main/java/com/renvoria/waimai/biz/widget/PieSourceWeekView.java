package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renvoria.waimai.biz.model.Global;

/**
 * Pie of the orders of the last 7 days by platform (Global.*_percent_week; 微信 includes wap),
 * with a legend "微信 x%". A full grey circle when all shares are 0.
 */
public class PieSourceWeekView extends View {

	private static final String[] NAMES = {"微信", "安卓", "iOS"};
	private static final int[] COLORS = {0xFF4CAF50, 0xFFFF9800, 0xFF2196F3};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieSourceWeekView(Context context) {
		this(context, null);
	}

	public PieSourceWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	/** The shares in the order of NAMES, read at each draw. */
	protected float[] percents() {
		return new float[]{Global.weixin_percent_week, Global.android_percent_week, Global.ios_percent_week};
	}

	private float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) dp(180), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float[] p = percents();
		float sum = 0;
		for (float v : p) {
			sum += Math.max(0, v);
		}
		float pad = dp(12);
		float top = getPaddingTop() + pad;
		float left = getPaddingLeft() + pad;
		float height = getHeight() - getPaddingBottom() - pad - top;
		float width = getWidth() - getPaddingRight() - pad - left;
		float size = Math.max(0, Math.min(height, width * 0.55f));
		oval.set(left, top + (height - size) / 2, left + size, top + (height + size) / 2);

		paint.setStyle(Paint.Style.FILL);
		if (sum <= 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawOval(oval, paint);
		} else {
			// the sectors fill the circle even when the rounded shares don't add up to 100
			float start = -90;
			for (int i = 0; i < p.length; i++) {
				float sweep = 360 * Math.max(0, p[i]) / sum;
				paint.setColor(COLORS[i]);
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		}

		// legend to the right of the circle
		float box = textPaint.getTextSize();
		float line = box * 2;
		float x = oval.right + pad * 2;
		float y = top + (height - line * NAMES.length) / 2 + (line - box) / 2;
		for (int i = 0; i < NAMES.length; i++) {
			paint.setColor(COLORS[i]);
			canvas.drawRect(x, y, x + box, y + box, paint);
			canvas.drawText(NAMES[i] + " " + Math.round(p[i]) + "%", x + box * 1.5f, y + box * 0.85f, textPaint);
			y += line;
		}
	}
}
