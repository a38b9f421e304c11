package com.d2.tripnbuy.library.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog. Util keeps one shared instance and shows it around page and network
 * loads.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Same parameters as ProgressDialog.show. Creates, shows and returns the dialog.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
