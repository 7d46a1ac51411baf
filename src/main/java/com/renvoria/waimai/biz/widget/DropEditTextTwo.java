package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The goods-category field; it works as DropEditText does. */
public class DropEditTextTwo extends DropEditText {

	public DropEditTextTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
