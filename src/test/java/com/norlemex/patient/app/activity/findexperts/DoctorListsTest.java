/*
 * Robolectric tests for the three doctor lists against the test server. The find result is opened
 * with two area codes, disease 1001 and DATE. Rows are counted on the adapter wrapped by the
 * pull-to-refresh ListView, so its header is not counted, while click positions on that ListView
 * are one higher than row indexes. Booking is checked by reading the Intent that the step button
 * starts instead of running BookingActivity. The followed and search lists open the doctor page in
 * "attention" mode, while the find result opens it in "list" mode.
 */
package com.norlemex.patient.app.activity.findexperts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.patient.app.*;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.*;
import com.norlemex.patient.app.activity.user.LoginActivity;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The doctor lists: the find result (DictorListActivity), the followed (AttentionActivity) and the search (SearchDictorActivity). */
@RunWith(RobolectricTestRunner.class)
public class DoctorListsTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	private static final String DATE = "2030/01/02-2030/01/05";

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Waits until the first page of doctors has arrived.
	 */
	private static DictorListActivity open() {
		Intent intent = new Intent().putExtra("areaCode", "110000,310000").putExtra("area", "北京,上海")
				.putExtra("disease", "1001").putExtra("date", DATE);
		DictorListActivity screen = Robolectric.buildActivity(DictorListActivity.class, intent).setup().get();
		TestHelp.waitFor(() -> rows(screen) > 0);
		return screen;
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/**
	 * Counts the wrapped adapter, so two doctors give 2 even though the ListView also counts its
	 * header.
	 */
	private static int rows(Activity screen) {
		return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Returns null when the step button started nothing.
	 */
	private static Intent book(Activity screen) {
		screen.findViewById(R.id.step_btn).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void listsTheMatchingDoctorsAllTickedAndBooksThem() throws Exception {
		DictorListActivity screen = open();
		// Exactly the two matching doctors are listed, and 李静 is not among them.
		assertEquals(2, rows(screen));
		String shown = TestHelp.texts(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张明远") && shown.contains("周华") && !shown.contains("李静"));

		TestHelp.loginNewUser(screen);
		Intent booking = book(screen);
		assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
		// Every row starts ticked, so all ids are joined in row order, with the moneys in the same
		// order. Date, area names and area codes pass through unchanged.
		assertEquals("1,7", booking.getStringExtra("dicIds"));
		assertEquals("500.0,450.0", booking.getStringExtra("moneys"));
		assertEquals(DATE, booking.getStringExtra("orderTime"));
		assertEquals("北京,上海", booking.getStringExtra("orderAddress"));
		assertEquals("110000,310000", booking.getStringExtra("area_code"));
	}

	@Test
	public void selectAllTogglesOffAndBookingNobodyIsRefused() throws Exception {
		DictorListActivity screen = open();
		TestHelp.loginNewUser(screen);
		screen.findViewById(R.id.right_text).performClick();
		// After two taps on the select-all control no doctor is ticked, so booking starts nothing
		// and a toast explains why.
		screen.findViewById(R.id.right_text).performClick();
		assertEquals(null, book(screen));
		assertEquals("尚未选择医生", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingWithoutLoginOpensLogin() {
		DictorListActivity screen = open();
		// Clearing the static login flag sends booking to LoginActivity with showTitle set.
		UserInfoConfig.isLogined = false;
		screen.findViewById(R.id.right_text).performClick();
		Intent login = book(screen);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("showTitle", false));
	}

	@Test
	public void confirmingOnTheDoctorPageTicksThatDoctor() throws Exception {
		DictorListActivity screen = open();
		screen.findViewById(R.id.right_text).performClick();
		screen.findViewById(R.id.right_text).performClick();
		// Position 2 on the ListView is row 1 of the wrapped adapter, because the header sits at
		// 0; that row is 周华.
		list(screen).performItemClick(null, 2, 2);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(DictorInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("list", page.getStringExtra("from"));
		assertEquals("周华", ((DictorInfoBean) page.getSerializableExtra("dictorInfoBean")).getDictorUserInfo().getFullName());

		// RESULT_OK from the doctor page ticks that doctor. After everyone was unticked, booking
		// carries only id 7.
		shadowOf(screen).receiveResult(page, Activity.RESULT_OK, new Intent());
		TestHelp.loginNewUser(screen);
		assertEquals("7", book(screen).getStringExtra("dicIds"));
	}

	@Test
	public void aFailedRefreshKeepsTheDoctorsAndARecycledRowKeepsEachTick() throws Exception {
		DictorListActivity screen = open();
		TestHelp.failedRefreshKeepsTheRows(screen.findViewById(R.id.pullToRefreshListView), "DICTORLIST");
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
		// A row built fresh for position 1; it is then reused below for position 0.
		View row = adapter.getView(1, null, list(screen));
		row.findViewById(R.id.checkBox).performClick(); // 周华 off
		adapter.getView(0, row, list(screen)); // the row now shows 张明远, still ticked
		TestHelp.loginNewUser(screen);
		// Only 张明远 (id 1) remains ticked, so the tick follows the doctor and not the reused view.
		assertEquals("1", book(screen).getStringExtra("dicIds"));
	}

	@Test
	public void aDoctorsCardNumberKeepsAllItsDigits() {
		// 6222021234567890123 is above 2^53 = 9007199254740992, so going through a double would
		// change its last digits. All 19 must survive as a String.
		DictorInfoBean doctor = JSON.parseObject("{\"dictorUserInfo\":{\"cardNo\":6222021234567890123}}", DictorInfoBean.class);
		assertEquals("6222021234567890123", doctor.getDictorUserInfo().getCardNo());
	}

	/**
	 * Takes the next started intent and checks that it opens the doctor page in "attention" mode.
	 */
	private static DictorInfoBean openedDoctor(Activity screen) {
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(DictorInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("attention", page.getStringExtra("from"));
		return (DictorInfoBean) page.getSerializableExtra("dictorInfoBean");
	}

	/**
	 * Types the key and taps the search icon, then returns the result list for the caller to wait
	 * on.
	 */
	private static ListView search(SearchDictorActivity screen, String key) {
		((EditText) screen.findViewById(R.id.search_content_edit)).setText(key);
		screen.findViewById(R.id.search_img).performClick();
		return screen.findViewById(R.id.listView);
	}

	@Test
	public void listsTheFollowedDoctorsAndOpensOne() throws Exception {
		UserBean user = TestHelp.loginNewUser(Robolectric.buildActivity(FindExpertsFragment.class).get());
		// Doctor 2 is followed through the API before the screen opens, so the list has exactly
		// one row.
		TestHelp.post("api/save_attention_dictor", "uid", user.getUid(), "ukey", user.getUkey(), "dicId", "2");
		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		TestHelp.waitFor(() -> rows(screen) == 1);
		assertTrue(TestHelp.texts(screen.getWindow().getDecorView()).contains("李静"));

		// Position 1 is the first row after the header; the bean passed on is flagged as followed.
		list(screen).performItemClick(null, 1, 0);
		DictorInfoBean doctor = openedDoctor(screen);
		assertEquals(2, doctor.getDictorinfoId().intValue());
		assertTrue(doctor.isAttentioned());
		TestHelp.failedRefreshKeepsTheRows(screen.findViewById(R.id.pullToRefreshListView), "ATTENTION_DICTOR_LIST");
	}

	@Test
	public void searchListsTheMatchingDoctorsAndOpensOne() {
		SearchDictorActivity screen = Robolectric.buildActivity(SearchDictorActivity.class).setup().get();
		ListView list = search(screen, "冠心病");
		TestHelp.waitFor(() -> list.getAdapter().getCount() == 2);
		String shown = TestHelp.texts(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张明远") && shown.contains("周华"));

		// This plain ListView has no header, so position 1 is the second result, 周华.
		list.performItemClick(null, 1, 1);
		assertEquals("周华", openedDoctor(screen).getDictorUserInfo().getFullName());
	}

	@Test
	public void searchClearsOldResultsAndSaysWhenNothingMatches() {
		SearchDictorActivity screen = Robolectric.buildActivity(SearchDictorActivity.class).setup().get();
		ListView list = search(screen, "张明远");
		TestHelp.waitFor(() -> list.getAdapter().getCount() == 1);
		// An empty key clears the old results at once; the count is checked without waiting.
		search(screen, "");
		assertEquals(0, list.getAdapter().getCount());

		search(screen, "无此专家");
		// When nothing matches, a toast is shown and the list stays empty.
		TestHelp.waitFor(() -> "未找到该类型专家".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}
}
