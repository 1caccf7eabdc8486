/*
 * Builds each picker screen on its own under Robolectric and fills it from the stub server. The
 * checks cover what each screen answers and the shared preferences file "config", where the loaded
 * area and disease lists are kept. A disease answer that fails to parse must leave nothing stored,
 * and a later screen must still load.
 */
package com.norlemex.patient.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.*;

import com.alibaba.fastjson.JSONException;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.TestHelp;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The three pickers of the find-experts screen: their refusals and rules. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	private static String config(String key) {
		// Returns null when the key was never written, which the last test relies on.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
	}

	private static int rowColor(ListView list, int row) {
		// Gets a fresh row view from the adapter, so the color reflects the adapter's current
		// selection.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name_text)).getCurrentTextColor();
	}

	@Test
	public void areaListRefusesNoChoiceTogglesRowsAndKeepsTheAreasForTheFee() {
		AreaListActivity screen = Robolectric.buildActivity(AreaListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		// Five areas come from the server; the stored copy keeps each area's serviceFee, 30 here.
		TestHelp.waitFor(() -> list.getAdapter().getCount() == 5);
		assertTrue(config("area").contains("\"serviceFee\":30"));

		screen.findViewById(R.id.sure_btn).performClick();
		assertEquals("未选中一项", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Row 0 is tapped twice and ends unselected, so rows 4 and 2 remain, giving two names and
		// two codes in the result.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 4, 4);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		screen.findViewById(R.id.sure_btn).performClick();
		// The result code is 1, not RESULT_OK.
		assertEquals(1, shadowOf(screen).getResultCode());
		assertEquals("广州,杭州", shadowOf(screen).getResultIntent().getStringExtra("area"));
		assertEquals("440100,330100", shadowOf(screen).getResultIntent().getStringExtra("code"));
	}

	@Test
	public void dateScreenRefusesASingleDay() {
		DateActivity screen = Robolectric.buildActivity(DateActivity.class).setup().get();
		Calendar day = Calendar.getInstance();
		// A day two ahead is selectable; one day alone is no period, so the screen refuses it and
		// stays open.
		day.add(Calendar.DAY_OF_MONTH, 2);
		((CalendarPickerView) screen.findViewById(R.id.calendar_view)).selectDate(day.getTime());
		screen.findViewById(R.id.sure_btn).performClick();
		assertEquals("请选择一个时间段", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void diseaseListShowsTheTappedCategorysDiseasesAndMarksIt() {
		JibingListActivity screen = Robolectric.buildActivity(JibingListActivity.class).setup().get();
		ListView parents = screen.findViewById(R.id.listView1);
		ListView children = screen.findViewById(R.id.listView2);
		TestHelp.waitFor(() -> parents.getAdapter().getCount() == 4);
		int green = screen.getResources().getColor(R.color.green);
		// On open, the first category is marked and its three diseases are listed.
		assertEquals(green, rowColor(parents, 0));
		assertEquals(3, children.getAdapter().getCount());
		assertTrue(config("diseases").contains("心律失常"));

		parents.performItemClick(null, 1, 1);
		assertEquals(green, rowColor(parents, 1));
		assertFalse(green == rowColor(parents, 0));
		// Tapping category 1 moves the mark and replaces the children, and no disease row starts
		// out marked.
		assertEquals("腰椎间盘突出,骨折,关节炎", names(children));
		assertFalse(green == rowColor(children, 0));
	}

	@Test
	public void aDiseaseAnswerThatIsNoListIsNotKept() {
		HttpConfig config = HttpConfig.getinstance();
		String diseases = config.DISEASELIST;
		// The disease address is pointed at another endpoint, so the answer is no list. The parse
		// error is thrown from the looper run inside waitFor.
		config.DISEASELIST = config.WITH_DIAGNOSIS_MONEY; // once, the server answers with something else
		try {
			assertThrows(JSONException.class, () -> {
				Robolectric.buildActivity(JibingListActivity.class).setup();
				TestHelp.waitFor(() -> false);
			});
		} finally {
			// The HttpConfig instance is shared, so the address is restored even when the check
			// fails.
			config.DISEASELIST = diseases;
		}
		// Nothing was kept from the bad answer, and a fresh screen loads the four categories as
		// usual.
		assertNull(config("diseases"));
		ListView parents = Robolectric.buildActivity(JibingListActivity.class).setup().get().findViewById(R.id.listView1);
		TestHelp.waitFor(() -> parents.getAdapter().getCount() == 4);
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_text)).getText());
		}
		return sb.toString();
	}
}
