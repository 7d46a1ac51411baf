/*
 * Builds a title-less two-button dialog whose layout is inflated in the constructor, so the
 * setters can be chained straight after new. Each setter returns the dialog, and show() goes at
 * the end of the chain. A button whose setter was never called has no click handler and does
 * nothing.
 */
package com.renvoria.waimai.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

/**
 * A question with two buttons, set up in a chain. Either button closes the dialog, then runs its
 * listener if one was given.
 */
public class ConfirmDialog extends Dialog {
	private TextView caption;
	private Button negative, positive;

	public ConfirmDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, otherwise Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		caption = (TextView) findViewById(R.id.caption);
		negative = (Button) findViewById(R.id.negative);
		positive = (Button) findViewById(R.id.positive);
	}

	public ConfirmDialog setCaption(String text) {
		caption.setText(text);
		return this;
	}

	public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means a listener that opens another dialog does so after this
				// one has closed.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
