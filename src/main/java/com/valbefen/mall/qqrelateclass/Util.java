package com.valbefen.mall.qqrelateclass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** The dialog that shows the result of a QQ sign-in. */
public class Util {
	private static Dialog dialog;

	public static void showResultDialog(Context context, String msg, String title) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
