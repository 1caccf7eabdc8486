/*
 * Robolectric tests for the find-experts form, which starts a picker activity for each of disease,
 * area and date. A test either runs the real picker on the started intent and feeds its result
 * back with handBack, or fakes the result with receiveResult using code 1, the code the pickers
 * return on a pick. Submit starts DictorListActivity only once all three choices are set;
 * otherwise a toast names the first one missing.
 */
package com.norlemex.patient.app.activity.findexperts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.*;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.JiBingBean;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FindExpertsFragmentTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Clicks the view and pops the activity this started, or returns null.
	 */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * The picker must have finished; its result code and data are delivered to the form under the
	 * original request intent.
	 */
	private static void handBack(Activity screen, Intent request, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void picksDiseaseAreasAndDatesThenOpensTheDoctorList() {
		FindExpertsFragment screen = Robolectric.buildActivity(FindExpertsFragment.class).setup().get();

		Intent toDisease = tap(screen, R.id.jibing_layout);
		JibingListActivity diseases = Robolectric.buildActivity(JibingListActivity.class, toDisease).setup().get();
		ListView parents = diseases.findViewById(R.id.listView1);
		ListView children = diseases.findViewById(R.id.listView2);
		// Four parent diseases are waited for. Picking parent 0 and then child 0 is enough for the
		// picker to finish with a result.
		TestHelp.waitFor(() -> parents.getAdapter().getCount() == 4);
		parents.performItemClick(null, 0, 0);
		children.performItemClick(null, 0, 0);
		handBack(screen, toDisease, diseases);
		assertEquals("冠心病", text(screen, R.id.jibing_text));

		Intent toAreas = tap(screen, R.id.area_layout);
		AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, toAreas).setup().get();
		ListView areaList = areas.findViewById(R.id.listView);
		// Five areas are listed. Ticking the first two and confirming joins their names and codes
		// with commas.
		TestHelp.waitFor(() -> areaList.getAdapter().getCount() == 5);
		areaList.performItemClick(null, 0, 0);
		areaList.performItemClick(null, 1, 1);
		areas.findViewById(R.id.sure_btn).performClick();
		handBack(screen, toAreas, areas);
		assertEquals("北京,上海", text(screen, R.id.area_text));

		Intent toDates = tap(screen, R.id.time_layout);
		DateActivity dates = Robolectric.buildActivity(DateActivity.class, toDates).setup().get();
		CalendarPickerView calendar = dates.findViewById(R.id.calendar_view);
		// Tomorrow and five days from today are selected, so the range lies in the future whatever
		// day the test runs.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		calendar.selectDate(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, 4);
		calendar.selectDate(day.getTime());
		dates.findViewById(R.id.sure_btn).performClick();
		assertEquals(1, shadowOf(dates).getResultCode());
		handBack(screen, toDates, dates);
		String range = text(screen, R.id.time_text);
		// The form shows the range as yyyy/MM/dd-yyyy/MM/dd.
		assertTrue(range, range.matches("\\d{4}/\\d\\d/\\d\\d-\\d{4}/\\d\\d/\\d\\d"));

		Intent list = tap(screen, R.id.submit_btn);
		assertEquals(DictorListActivity.class.getName(), list.getComponent().getClassName());
		// The disease is passed by its code, 1001 for the one picked.
		assertEquals("1001", list.getStringExtra("disease"));
		assertEquals("110000,310000", list.getStringExtra("areaCode"));
		assertEquals("北京,上海", list.getStringExtra("area"));
		assertEquals(range, list.getStringExtra("date"));
	}

	@Test
	public void reopenedAreaPickerTicksTheEarlierChoice() {
		FindExpertsFragment screen = Robolectric.buildActivity(FindExpertsFragment.class).setup().get();
		// A faked area result; the reopened picker receives it, so confirming without any taps
		// returns the same names and codes.
		shadowOf(screen).receiveResult(tap(screen, R.id.area_layout), 1,
				new Intent().putExtra("area", "北京,上海").putExtra("code", "110000,310000"));
		Intent again = tap(screen, R.id.area_layout);
		AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, again).setup().get();
		ListView areaList = areas.findViewById(R.id.listView);
		TestHelp.waitFor(() -> areaList.getAdapter().getCount() == 5);
		areas.findViewById(R.id.sure_btn).performClick();
		assertEquals("北京,上海", shadowOf(areas).getResultIntent().getStringExtra("area"));
		assertEquals("110000,310000", shadowOf(areas).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void submitNamesTheFirstMissingChoiceAndACancelledPickerChangesNothing() {
		FindExpertsFragment screen = Robolectric.buildActivity(FindExpertsFragment.class).setup().get();
		// All three picker intents are captured first, so that results can be delivered later in
		// any order.
		Intent toDisease = tap(screen, R.id.jibing_layout);
		Intent toAreas = tap(screen, R.id.area_layout);
		Intent toDates = tap(screen, R.id.time_layout);

		// With nothing set, the disease is reported first.
		screen.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择疾病", ShadowToast.getTextOfLatestToast());

		JiBingBean disease = new JiBingBean();
		disease.setCode("2001");
		disease.setName("腰椎间盘突出");
		shadowOf(screen).receiveResult(toDisease, 1, new Intent().putExtra("JiBingBean", disease));
		// A cancelled result with null data leaves the area unset, so it is named next.
		shadowOf(screen).receiveResult(toAreas, Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

		shadowOf(screen).receiveResult(toAreas, 1, new Intent().putExtra("area", "上海").putExtra("code", "310000"));
		// A cancelled date pick leaves the time unset.
		shadowOf(screen).receiveResult(toDates, Activity.RESULT_CANCELED, null);
		screen.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		// None of the three refused submits started an activity; the picker intents had already
		// been popped.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
