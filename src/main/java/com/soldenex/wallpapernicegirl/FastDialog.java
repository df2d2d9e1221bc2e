package com.soldenex.wallpapernicegirl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the app's small dialogs; the caller shows them.
 */
public class FastDialog {

	/**
	 * A progress dialog that shows message.
	 */
	public static Dialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}
}
