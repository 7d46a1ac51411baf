/*
 * Both touch hooks return false, so the pager neither takes gestures from its pages nor handles
 * them itself; children still get their touches.
 */
package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that ignores swipes: pages change only through setCurrentItem.
 */
public class NoSlideViewPager extends ViewPager {

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
