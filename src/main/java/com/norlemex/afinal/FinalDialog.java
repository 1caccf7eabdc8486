// Small dialogs: a two-button confirm, a list of choices and a progress dialog.
package com.norlemex.afinal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class FinalDialog {

	private Context context;
	private ProgressDialog progressDialog;

	private FinalDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call returns a new object, so the progress dialog can only be closed through the same
	 * instance that showed it.
	 */
	public static FinalDialog getInstance(Context context) {
		return new FinalDialog(context);
	}

	public void showDialog(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener onPositive) {
		// The negative button gets no listener, so it only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, onPositive)
				.setNegativeButton(negativeText, null)
				.show();
	}

	public void showListItemDialog(String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setItems(items, listener).show();
	}

	public void showloadDialog(String message) {
		// A second call replaces the held reference, so cannelProgressDialog then dismisses only
		// the newest dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void cannelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// The reference is cleared so that a repeated call does nothing.
			progressDialog = null;
		}
	}
}
