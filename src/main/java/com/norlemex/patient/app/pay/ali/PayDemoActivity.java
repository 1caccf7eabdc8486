package com.norlemex.patient.app.pay.ali;

import android.app.Activity;
import android.app.AlertDialog;

import com.alipay.standin.AlipayStandIn;

/**
 * Alipay payment of an order (not an Android activity: it works for the given one). Hands the
 * order number and price to the Alipay SDK and shows its answer in a dialog.
 */
public class PayDemoActivity {

	private Activity activity;

	public PayDemoActivity(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderNo, float price) {
		String result = AlipayStandIn.pay(orderNo, price);
		String msg = AlipayStandIn.UNPAID.equals(result) ? "支付未完成，订单尚未付款" : "支付结果：" + result;
		new AlertDialog.Builder(activity).setTitle("支付结果通知").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
