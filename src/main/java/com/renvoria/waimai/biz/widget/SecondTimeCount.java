/*
 * Adds no behaviour: the constructor hands the duration, tick interval, button and context
 * straight to TimeCount.
 */
package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.widget.Button;

import com.renvoria.waimai.biz.untils.TimeCount;

/** The SMS-code button countdown: TimeCount under this name. */
public class SecondTimeCount extends TimeCount {

	public SecondTimeCount(long millisInFuture, long countDownInterval, Button getValidate, Context context) {
		super(millisInFuture, countDownInterval, getValidate, context);
	}
}
