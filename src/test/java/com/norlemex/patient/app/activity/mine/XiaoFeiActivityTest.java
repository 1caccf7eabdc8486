/*
 * Checks the consumption screen against orders made on the test server. The test logs in, creates
 * three orders through Orders.make and builds XiaoFeiActivity. It then waits until the refreshable
 * list's adapter reports four entries and reads the money total and row texts. Finally it forces a
 * failed refresh and checks that the rows and the total are still there.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaoFeiActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void lan() throws Exception {
		TestHelp.serverUp();
	}

	@Test
	public void consumptionListsPaidOrdersAndTheirTotalAndAFailedRefreshKeepsThem() throws Exception {
		UserBean user = Orders.login();
		Orders.make(user, "1", "550.0", 3, null);
		Orders.make(user, "2", "350.5", 3, null);
		Orders.make(user, "3", "850.0", 2, null);
		XiaoFeiActivity a = Robolectric.buildActivity(XiaoFeiActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.pullToRefreshListView);
		ListView list = pull.getRefreshableView();
		TestHelp.waitFor(() -> list.getAdapter().getCount() == 4);
		// 900.5 is 550.0 plus 350.5, so the third order, made with 2 instead of 3 in that
		// argument, is left out of the total.
		assertEquals("900.5", OrderInfoActivityTest.text(a, R.id.money_all));
		// Row position 1 is read because the list puts a header row at position 0, as the patient
		// list tests also rely on.
		assertEquals("350.5", HistoryMakeListActivityTest.rowText(list, 1, R.id.amount_money));
		assertEquals("李静", HistoryMakeListActivityTest.rowText(list, 1, R.id.full_name));
		assertEquals("张明远", HistoryMakeListActivityTest.rowText(list, 2, R.id.full_name));
		TestHelp.failedRefreshKeepsTheRows(pull, "RECORDS_OF_CONSUME_LIST");
		// The total is read again after the failed refresh to show that a refused request does not
		// reset the header figure along with the list.
		assertEquals("900.5", OrderInfoActivityTest.text(a, R.id.money_all));
	}
}
