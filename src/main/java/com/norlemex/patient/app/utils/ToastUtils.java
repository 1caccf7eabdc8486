// Short toasts.
package com.norlemex.patient.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Call this from a thread that has a Looper, such as the main thread.
	 */
	public static void ToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
