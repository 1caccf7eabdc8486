/*
 * Drives the order history screen against the test server and checks what its list shows. The
 * first test creates four orders in different states, one of them ignored, then checks each row's
 * status label and doctor name and that tapping a row opens the order page. The second test checks
 * that a failed refresh leaves the loaded rows in place. It also checks that a row view reused for
 * an order without a doctor does not keep the previous doctor's name. Orders come from the Orders
 * helper, so each test works with a freshly logged-in user.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.HistoryMakeListAdapter;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryMakeListActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void lan() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so it reads what getView binds
	 * for that position rather than what happens to be on screen.
	 */
	static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyListsEveryOrderWithItsStatusAndOpensIt() throws Exception {
		UserBean user = Orders.login();
		Orders.make(user, "1", "550.0", 1, null);
		Orders.make(user, "2", "350.0", 2, null);
		Orders.make(user, "3", "850.0", 3, null);
		String ignored = Orders.make(user, "5", "530.0", 2, null).getString("oderNo");
		Orders.ok(TestHelp.post("api/patient_ignore", "uid", user.getUid(), "ukey", user.getUkey(), "oderNo", ignored));
		HistoryMakeListActivity a = Robolectric.buildActivity(HistoryMakeListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Six counts the four orders plus two extra rows the pull-to-refresh list wraps around
		// them, which is why order rows are read at positions 1 to 4 below.
		TestHelp.waitFor(() -> list.getAdapter().getCount() == 6);
		// Rows come newest first: the ignored order (doctor 5), then the status 3, 2 and 1 orders
		// (doctors 3, 2, 1), so both arrays follow that order.
		String[] labels = {"失效", "确认订单", "待付定金", "待接单"};
		String[] doctors = {"刘洋", "王建国", "李静", "张明远"};
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], rowText(list, i + 1, R.id.status));
			assertEquals(doctors[i], rowText(list, i + 1, R.id.full_name));
		}
		// Position 1 is the ignored order; the started intent must carry that order as "booking"
		// and no "type" extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ignored, ((OrderInfoBean) next.getSerializableExtra("booking")).getOderNo());
		assertFalse(next.hasExtra("type"));
	}

	@Test
	public void aFailedRefreshKeepsTheOrdersAndARecycledRowLosesTheOldDoctor() throws Exception {
		UserBean user = Orders.login();
		JSONObject order = Orders.make(user, "1", "550.0", 1, null);
		HistoryMakeListActivity a = Robolectric.buildActivity(HistoryMakeListActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.pullToRefreshListView);
		// Three here is the one order plus the same two extra rows.
		TestHelp.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 3);
		TestHelp.failedRefreshKeepsTheRows(pull, "HISTORY_ORDER_LIST");

		OrderInfoBean withDoctor = JSON.parseObject(order.toJSONString(), OrderInfoBean.class);
		OrderInfoBean noDoctor = JSON.parseObject(order.toJSONString(), OrderInfoBean.class);
		noDoctor.setDictorInfo(null);
		HistoryMakeListAdapter adapter = new HistoryMakeListAdapter(a, Arrays.asList(withDoctor, noDoctor));
		// Row 0 is bound with a doctor and then handed back as the recycled view for row 1, so
		// getView must clear the name when the order has no doctor.
		View row = adapter.getView(0, null, pull);
		assertEquals("", ((TextView) adapter.getView(1, row, pull).findViewById(R.id.full_name)).getText().toString());
	}
}
