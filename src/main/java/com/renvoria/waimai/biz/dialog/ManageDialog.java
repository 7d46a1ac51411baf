package com.renvoria.waimai.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

/**
 * Goods category dialog: a title, the category name (EditText1) and its sort order (EditText2),
 * confirm and cancel. The views exist as soon as it is built; the buttons only run the callers'
 * listeners, which close it.
 */
public class ManageDialog extends Dialog {
	private EditText editText1, editText2;

	public ManageDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_manage);
		((TextView) findViewById(R.id.title)).setText(title);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
	}

	public EditText getEditText1() {
		return editText1;
	}

	public EditText getEditText2() {
		return editText2;
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.positive).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.negative).setOnClickListener(listener);
	}
}
