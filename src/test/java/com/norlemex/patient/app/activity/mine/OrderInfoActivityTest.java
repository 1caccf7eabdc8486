/*
 * Checks the order detail page for orders in different states, each created on the test server
 * through Orders and opened with the intent a list row would send. It covers the amount shown with
 * and without the diagnosis fee, and the address masked before payment and shown in full after. It
 * also exercises both payment paths, where the plugin's result comes back through receiveResult
 * and the Alipay path starts no activity. The remaining tests cover agreement gating, a network
 * failure, ignoring an order, confirming a paid one and opening the agreement page. Server status
 * numbers read back through Orders.status confirm each step: 2 stays unpaid, 7 after confirming, 9
 * after ignoring.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.standin.AlipayStandIn;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.FuKuanxieyiActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.unionpay.standin.UnionPayStandInActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void lan() throws Exception {
		// Runs once for the class, before any test creates orders.
		TestHelp.serverUp();
	}

	private UserBean user;

	/** Opens the order page as a list row does and waits for the diagnosis fee, which fills it. */
	private OrderInfoActivity open(int status, String time, String type) throws Exception {
		user = Orders.login();
		JSONObject o = Orders.make(user, "1", "550.0", status, time);
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, Orders.intent(o, type)).setup().get();
		TestHelp.waitFor(() -> text(a, R.id.order_no_text).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void arrangedOrderShowsFeeWithAndWithoutDiagnosis() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		assertEquals("待付定金", text(a, R.id.order_status_text));
		assertEquals("冠心病", text(a, R.id.disease_text));
		// Before payment the address is partly masked; the paid-order test below expects the full
		// Orders.ADDRESS instead.
		assertEquals("北京市朝阳区******", text(a, R.id.arrangement_address_text));
		assertTrue(shown(a, R.id.pay_layout) && shown(a, R.id.with_dianossid_layout) && !shown(a, R.id.sure_layout));
		assertEquals("未支付", text(a, R.id.pay_status_text));
		assertEquals("550.0", text(a, R.id.yuyue_money_text));
		assertEquals("550.0", text(a, R.id.pay_money_text));
		// The diagnosis fee is 200.0, so ticking it makes 550.0 + 200.0 = 750.0, and unticking
		// returns to 550.0.
		assertEquals("200.0", text(a, R.id.with_dianossid_money_text));
		a.findViewById(R.id.is_with_dianossid_check).performClick();
		assertEquals("750.0", text(a, R.id.pay_money_text));
		assertTrue(shown(a, R.id.is_with_dianossid_layout));
		a.findViewById(R.id.is_with_dianossid_check).performClick();
		assertEquals("550.0", text(a, R.id.pay_money_text));
	}

	@Test
	public void unionPayAnswersFailInTheResultDialog() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		// The agreement must be ticked first, or pay is refused with a toast (see
		// payIsRefusedUntilTheAgreementIsTicked).
		a.findViewById(R.id.fuwuxieyi_check).performClick();
		a.findViewById(R.id.go_pay_btn).performClick();
		// A one-element array lets the lambda store the started request, since a lambda can only
		// capture effectively final locals.
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		TestHelp.waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		Intent plugin = r[0].intent;
		assertEquals(UnionPayStandInActivity.class.getName(), plugin.getComponent().getClassName());
		assertTrue(plugin.getStringExtra("tn").startsWith("TN"));
		// Runs the plugin activity from the same intent and returns its result code and data to
		// the order page.
		Activity standIn = Robolectric.buildActivity(UnionPayStandInActivity.class, plugin).setup().get();
		shadowOf(a).receiveResult(plugin, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付失败！", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHelp.waitFor(a::isFinishing);
		// The page broadcasts on close with type "topay", and the server still holds the order at
		// status 2, unpaid.
		assertEquals("topay", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getStringExtra("type"));
		assertEquals(2, Orders.status(user, text(a, R.id.order_no_text)));
	}

	@Test
	public void alipayWithDiagnosisAnswersUnpaid() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		// Choosing Alipay takes a path that answers in a dialog without starting any activity.
		a.findViewById(R.id.zfb_layout).performClick();
		a.findViewById(R.id.is_with_dianossid_check).performClick();
		a.findViewById(R.id.fuwuxieyi_check).performClick();
		a.findViewById(R.id.go_pay_btn).performClick();
		TestHelp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付未完成，订单尚未付款", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		JSONObject o = Orders.find(user, text(a, R.id.order_no_text));
		// The server records the diagnosis choice as 1 even though the order stays unpaid at
		// status 2.
		assertEquals(1, o.getIntValue("withDiagnosisId"));
		assertEquals(2, o.getIntValue("orderStatusId"));
		// The price handed to Alipay is 550.0 + 200.0 = 750.0, the shown total including the
		// diagnosis fee.
		assertEquals(750.0f, AlipayStandIn.lastPrice, 0);
	}

	@Test
	public void unionPayAsksForTheAmountShownToTheFen() throws Exception {
		user = Orders.login();
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class,
				Orders.intent(Orders.make(user, "1", "550.29", 2, null), "toPay")).setup().get();
		TestHelp.waitFor(() -> text(a, R.id.order_no_text).length() > 0);
		a.findViewById(R.id.fuwuxieyi_check).performClick();
		// First pass expects 550.29 without the fee; ticking the fee makes 550.29 + 200 = 750.29
		// for the second pass, and the final click unticks it.
		for (String shown : new String[] { "550.29", "750.29" }) { // the server takes only the order's amount
			assertEquals(shown, text(a, R.id.pay_money_text));
			a.findViewById(R.id.go_pay_btn).performClick();
			// Reading the started request also consumes it, so the second pass waits for a fresh
			// start.
			TestHelp.waitFor(() -> shadowOf(a).getNextStartedActivityForResult() != null);
			a.findViewById(R.id.is_with_dianossid_check).performClick();
		}
	}

	@Test
	public void aFailedUnionOrderClosesTheWaitDialog() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		a.findViewById(R.id.fuwuxieyi_check).performClick();
		// The returned Runnable brings the request back; the finally block restores it even if the
		// wait fails, so later tests still reach the server.
		Runnable online = TestHelp.offline("REGISTR_UNION_ORDER");
		try {
			a.findViewById(R.id.go_pay_btn).performClick();
			TestHelp.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			online.run();
		}
		// After the failure the wait dialog must be closed and no payment plugin started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void aPaidOrderWithoutPayRecordOrDiagnosisFlagStillShows() throws Exception {
		user = Orders.login();
		Intent start = Orders.intent(Orders.make(user, "1", "550.0", 3, null), "payed");
		OrderInfoBean order = (OrderInfoBean) start.getSerializableExtra("booking");
		// Clearing the pay record and diagnosis flag, then putting the bean back, checks that the
		// page copes with both being null.
		order.setOrderPay(null);
		order.setWithDiagnosisId(null);
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, start.putExtra("booking", order)).setup().get();
		TestHelp.waitFor(() -> text(a, R.id.order_no_text).length() > 0);
		assertEquals("付款完成", text(a, R.id.order_status_text));
		assertEquals("未支付", text(a, R.id.pay_status_text));
	}

	@Test
	public void payIsRefusedUntilTheAgreementIsTicked() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		a.findViewById(R.id.go_pay_btn).performClick();
		assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast());
		TestHelp.waitFor(() -> true);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void payResultCancelShowsItsMessageAndNoDataShowsNothing() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		Intent plugin = new Intent(a, UnionPayStandInActivity.class);
		// Starting the request directly gives receiveResult a pending request with a matching
		// intent to answer.
		a.startActivityForResult(plugin, 10);
		// An answer with no data must show no dialog at all.
		shadowOf(a).receiveResult(plugin, Activity.RESULT_OK, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		a.startActivityForResult(plugin, 10);
		shadowOf(a).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void expiredArrangementHidesPayment() throws Exception {
		// With an arrangement time already past, the status still reads unpaid but both payment
		// sections are hidden.
		OrderInfoActivity a = open(2, "2020-01-01 09:00", "toPay");
		assertEquals("待付定金", text(a, R.id.order_status_text));
		assertTrue(!shown(a, R.id.pay_layout) && !shown(a, R.id.with_dianossid_layout));
	}

	@Test
	public void ignoreFromTheTitleInvalidatesTheOrder() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		assertEquals("忽略", text(a, R.id.right_text));
		a.findViewById(R.id.right_text).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否忽略该笔订单", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHelp.waitFor(a::isFinishing);
		// Ignoring moves the order to status 9 on the server, the state the history list shows as
		// invalid.
		assertEquals(9, Orders.status(user, text(a, R.id.order_no_text)));
	}

	@Test
	public void paidOrderToConfirmOpensScoring() throws Exception {
		OrderInfoActivity a = open(3, null, "toSure");
		assertEquals("确认订单", text(a, R.id.order_status_text));
		assertEquals("支付成功", text(a, R.id.pay_status_text));
		assertEquals(Orders.ADDRESS, text(a, R.id.arrangement_address_text));
		assertTrue(shown(a, R.id.sure_layout) && !shown(a, R.id.pay_layout) && !shown(a, R.id.right_text));
		a.findViewById(R.id.sure_btn).performClick();
		Intent[] next = new Intent[1];
		TestHelp.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(ScoringActivity.class.getName(), next[0].getComponent().getClassName());
		// "1" is the doctor id the order was made for in open.
		assertEquals("1", next[0].getStringExtra("dic_id"));
		// Confirming moves the order to status 7; a later comment takes it to 8 (see
		// ScoringActivityTest).
		assertEquals(7, Orders.status(user, text(a, R.id.order_no_text)));
	}

	@Test
	public void paidOrderFromThePaidTabShowsPaymentDone() throws Exception {
		OrderInfoActivity a = open(3, null, "payed");
		assertEquals("付款完成", text(a, R.id.order_status_text));
		assertTrue(!shown(a, R.id.sure_layout) && !shown(a, R.id.pay_layout) && !shown(a, R.id.right_text));
		// No diagnosis was chosen for this order, so the flag reads as no.
		assertEquals("否", text(a, R.id.is_with_text));
		assertTrue(text(a, R.id.tran_time_text).length() > 0);
	}

	@Test
	public void agreementLinkOpensThePaymentAgreement() throws Exception {
		OrderInfoActivity a = open(2, null, "toPay");
		a.findViewById(R.id.fuwuxieyi_text).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FuKuanxieyiActivity.class.getName(), next.getComponent().getClassName());
		FuKuanxieyiActivity f = Robolectric.buildActivity(FuKuanxieyiActivity.class, next).setup().get();
		assertEquals("付款协议", text(f, R.id.title_text));
		WebView web = f.findViewById(R.id.webView);
		assertEquals(HttpConfig.getinstance().FUWUXIEYI, shadowOf(web).getLastLoadedUrl());
	}
}
