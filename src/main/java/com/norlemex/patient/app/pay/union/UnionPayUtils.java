package com.norlemex.patient.app.pay.union;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.standin.UnionPayStandInActivity;

/**
 * Starts the UnionPay payment plugin for a trade number. Its answer comes back to the
 * activity's onActivityResult as extra "pay_result" ("success", "fail" or "cancel").
 */
public class UnionPayUtils {

	public static final int REQUEST_UNION_PAY = 10;

	public static void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		Intent intent = new Intent(activity, UnionPayStandInActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_UNION_PAY);
	}
}
