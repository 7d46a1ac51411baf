package com.renvoria.waimai.biz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * A text field filled by choosing: a tap opens the adapter's rows in a list below the field,
 * and the chosen row's text becomes the field's text.
 */
public class DropEditText extends EditText {
	private ListPopupWindow popup;

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setText(String.valueOf(parent.getItemAtPosition(position)));
				popup.dismiss();
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		popup.setAdapter(adapter);
	}
}
