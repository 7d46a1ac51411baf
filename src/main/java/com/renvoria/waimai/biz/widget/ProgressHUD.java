package com.renvoria.waimai.biz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

/**
 * The one loading dialog of the app: a spinner with a message. Callers only use the two static
 * methods; a new message replaces the dialog that is showing.
 */
public class ProgressHUD {
	private static Dialog dialog;

	public static void showLoadingMessage(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_hud);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** Closes the dialog if one is showing; does nothing otherwise. */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
