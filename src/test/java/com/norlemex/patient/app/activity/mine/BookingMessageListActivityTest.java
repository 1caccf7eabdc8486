/*
 * Robolectric tests for the appointment message screen. Its three tabs (to pay, paid, to confirm)
 * are each a pull-to-refresh list in a ViewPager with a count badge. Orders are created through
 * Orders.make with a doctor id, money, an integer argument and an optional time. The tests check
 * the badge counts, which order each tab's first row opens and what the rows say. They also check
 * how refresh broadcasts reload the tabs and that a failed refresh keeps each tab's rows.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.OrderInfoBean;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BookingMessageListActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void lan() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Collects the list of every page the pager currently holds; the set skips lists already
	 * added.
	 */
	private static void addLists(ViewPager pager, Set<PullToRefreshListView> lists) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			lists.add(pager.getChildAt(i).findViewById(R.id.pullToRefreshListView));
		}
	}

	/** The three tabs' lists: the pager holds two pages at a time, so the last tab is shown to reach the third. */
	private static Set<PullToRefreshListView> tabs(BookingMessageListActivity a) {
		ViewPager pager = a.findViewById(R.id.viewPager);
		Set<PullToRefreshListView> lists = new LinkedHashSet<>();
		addLists(pager, lists);
		// Tapping to_sure_btn pages to item 2, and collecting again adds the third list.
		// LinkedHashSet keeps tab order and drops the middle list seen twice.
		a.findViewById(R.id.to_sure_btn).performClick();
		TestHelp.waitFor(() -> pager.getCurrentItem() == 2);
		addLists(pager, lists);
		return lists;
	}

	@Test
	public void tabsCountOrdersAndRowsOpenTheOrder() throws Exception {
		UserBean user = Orders.login();
		// The two orders made with 2 give the to-pay badge "2". The single order made with 3 shows
		// in both the paid and to-confirm tabs, and the order made with 1 adds to no badge.
		Orders.make(user, "1", "550.0", 2, "2030-06-02 10:00");
		JSONObject early = Orders.make(user, "2", "350.0", 2, "2030-06-01 09:00");
		JSONObject paid = Orders.make(user, "3", "850.0", 3, null);
		Orders.make(user, "1", "550.0", 1, null);
		BookingMessageListActivity a = Robolectric.buildActivity(BookingMessageListActivity.class).setup().get();
		TestHelp.waitFor(() -> OrderInfoActivityTest.shown(a, R.id.to_pay_message_layout)
				&& OrderInfoActivityTest.shown(a, R.id.payed_message_layout) && OrderInfoActivityTest.shown(a, R.id.to_sure_message_layout));
		assertEquals("2", OrderInfoActivityTest.text(a, R.id.to_pay_count_text));
		assertEquals("1", OrderInfoActivityTest.text(a, R.id.payed_count_text));
		assertEquals("1", OrderInfoActivityTest.text(a, R.id.to_sure_count_text));

		Map<String, String> opened = new HashMap<>();
		Map<String, String> rows = new HashMap<>();
		for (PullToRefreshListView tab : tabs(a)) {
			ListView list = tab.getRefreshableView();
			// Position 1 is the first row after the list header. A freshly built row view is
			// passed as the clicked view.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
			// Keyed by the type extra, so three distinct entries prove each tab opened its own
			// type.
			opened.put(next.getStringExtra("type"), ((OrderInfoBean) next.getSerializableExtra("booking")).getOderNo());
			rows.put(next.getStringExtra("type"), TestHelp.texts(list.getAdapter().getView(1, null, list)));
		}
		assertEquals(3, opened.size());
		assertTrue(rows.get("payed"), rows.get("payed").contains("您的预约已成功请务必准时就诊") && !rows.get("payed").contains("确认"));
		assertTrue(rows.get("toSure"), rows.get("toSure").contains("确认并反馈意见") && rows.get("toSure").contains(Orders.ADDRESS));
		// The to-pay tab lists the 2030-06-01 09:00 order before the 2030-06-02 10:00 one.
		assertEquals(early.getString("oderNo"), opened.get("toPay"));
		assertEquals(paid.getString("oderNo"), opened.get("payed"));
		assertEquals(paid.getString("oderNo"), opened.get("toSure"));
	}

	@Test
	public void refreshBroadcastsReloadTheirTabsAndEmptyTabsHideTheBadge() throws Exception {
		UserBean user = Orders.login();
		String no = Orders.make(user, "1", "550.0", 2, null).getString("oderNo");
		BookingMessageListActivity a = Robolectric.buildActivity(BookingMessageListActivity.class).setup().get();
		TestHelp.waitFor(() -> OrderInfoActivityTest.shown(a, R.id.to_pay_message_layout));
		assertEquals("1", OrderInfoActivityTest.text(a, R.id.to_pay_count_text));
		// The server marks the only order paid before the to-pay tab is told to reload.
		Orders.ok(TestHelp.post("stub/paid", "orderId", no));
		// After the "topay" broadcast the empty to-pay badge hides and the paid badge appears. The
		// to-confirm badge stays hidden until its own "tosure" broadcast.
		a.sendBroadcast(new Intent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION).putExtra("type", "topay"));
		TestHelp.waitFor(() -> OrderInfoActivityTest.shown(a, R.id.payed_message_layout)
				&& !OrderInfoActivityTest.shown(a, R.id.to_pay_message_layout));
		assertFalse(OrderInfoActivityTest.shown(a, R.id.to_sure_message_layout));
		a.sendBroadcast(new Intent(BookingMessageListActivity.BROADCASTRECEIVER_ACTION).putExtra("type", "tosure"));
		TestHelp.waitFor(() -> OrderInfoActivityTest.shown(a, R.id.to_sure_message_layout));
		assertEquals("1", OrderInfoActivityTest.text(a, R.id.to_sure_count_text));
	}

	@Test
	public void aFailedRefreshKeepsEachTabsRows() throws Exception {
		UserBean user = Orders.login();
		Orders.make(user, "1", "550.0", 2, null);
		Orders.make(user, "2", "350.0", 3, null);
		BookingMessageListActivity a = Robolectric.buildActivity(BookingMessageListActivity.class).setup().get();
		TestHelp.waitFor(() -> OrderInfoActivityTest.shown(a, R.id.to_pay_message_layout)
				&& OrderInfoActivityTest.shown(a, R.id.payed_message_layout) && OrderInfoActivityTest.shown(a, R.id.to_sure_message_layout));
		// All three tab lists must be found before each one goes through the failed-refresh check.
		Set<PullToRefreshListView> tabs = tabs(a);
		assertEquals(3, tabs.size());
		for (PullToRefreshListView tab : tabs) {
			TestHelp.failedRefreshKeepsTheRows(tab, "APPOINTMENT_REMINDER_LIST");
		}
	}
}
