package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The order tabs' pager. Its OnPageChangeListener is ViewPager's own (inherited member type),
 * which has the three methods callers implement.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
