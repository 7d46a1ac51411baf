/*
 * Countdown for a verification-code button. Each tick shows the whole seconds remaining and keeps
 * the button disabled; at the end the text is reset to the retry label and the button is enabled
 * again.
 */
package com.brivevel.waimai.biz.untils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.brivevel.waimai.biz.R;

public class TimeCount extends CountDownTimer {

	Button getValidate;
	Context context;
	public TimeCount(long millisInFuture, long countDownInterval,Button button,Context context) {
		super(millisInFuture, countDownInterval);
		this.getValidate = button;
		this.context=context;
	}

	@Override
	public void onFinish() {
		getValidate.setText(R.string.重新获取);
		getValidate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_verificationbtn));
		// The finished state uses narrower horizontal padding (40) than the ticking state (70).
		getValidate.setPadding(40, 23, 40, 23);
		getValidate.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		getValidate.setText(
				(millisUntilFinished / 1000)+context.getString(R.string.秒));
		getValidate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_verificationbtn));
		getValidate.setPadding(70, 23, 70, 23);
		getValidate.setEnabled(false);
	}
}
