package com.renvoria.waimai.biz.widget;

import android.content.Context;

/** The category edit dialog: dialog.ManageDialog under this name. */
public class ManageDialog extends com.renvoria.waimai.biz.dialog.ManageDialog {

	public ManageDialog(Context context, String title) {
		super(context, title);
	}
}
