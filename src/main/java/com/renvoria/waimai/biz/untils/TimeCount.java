/*
 * Counts down on a verification-code button: each tick shows the remaining seconds and disables
 * the button, and onFinish shows the retry text and enables it again.
 */
package com.renvoria.waimai.biz.untils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.renvoria.waimai.biz.R;

public class TimeCount extends CountDownTimer {
	Button getValidate;
	Context context;

	public TimeCount(long millisInFuture, long countDownInterval, Button getValidate, Context context) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.getValidate = getValidate;
		this.context = context;

	}

	@Override
	public void onFinish() {// 计时完毕时触发
		getValidate.setText(R.string.重新获取);
		getValidate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_verificationbtn));
		// The finished state uses narrower horizontal padding (40) than the countdown state (70).
		getValidate.setPadding(40, 23, 40, 23);
		getValidate.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		// Integer division truncates, e.g. 59500 ms remaining shows as 59 followed by the seconds
		// suffix.
		getValidate.setText(millisUntilFinished / 1000 + context.getString(R.string.秒));
		getValidate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_verificationbtn));
		getValidate.setPadding(70, 23, 70, 23);
		getValidate.setEnabled(false);
	}

}
