package com.unionpay.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment plugin's screen, started by UnionPayUtils. There is no
 * payment gateway here: it returns at once, RESULT_OK with extra "pay_result" = "fail"
 * (or "cancel" when no trade number "tn" was given), never "success".
 */
public class UnionPayStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		Intent data = new Intent();
		data.putExtra("pay_result", tn == null || "".equals(tn) ? "cancel" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
