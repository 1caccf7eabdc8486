package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK, called by FeedbacActivity. No feedback server exists:
 * the text is only written to the log.
 */
public class FeedbackStandIn {

	public static void send(Context context, String text) {
		Log.i("FeedbackStandIn", text);
	}
}
