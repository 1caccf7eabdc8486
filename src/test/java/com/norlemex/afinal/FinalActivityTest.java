/*
 * Checks the afinal injection through two real screens that Robolectric starts while the test
 * server is up. For SysConfigActivity, the test reads the injected title and taps the back text,
 * which must finish the screen. For MainActivity started logged out, it taps the mine tab and
 * expects the pager on page 3 with that tab's text in green.
 */
package com.norlemex.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.mine.SysConfigActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** @ViewInject through real screens: fields filled after setContentView, click="name" bound, initTitleView run. */
@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	@Test
	public void finalActivityInjectsFieldsBindsClickAndRunsInitTitleView() {
		// setup() runs create, start and resume, so injection and initTitleView are done before
		// the asserts.
		SysConfigActivity a = Robolectric.buildActivity(SysConfigActivity.class).setup().get();
		// onCreate reads the injected radio fields and initTitleView the injected title field
		assertEquals("网络切换", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		a.findViewById(R.id.left_text).performClick(); // click = "titlleOnClick" -> finish()
		assertTrue(a.isFinishing());
	}

	@Test
	public void finalActivityGroupInjectsFieldsAndBindsClick() {
		// Set before the screen is built, so the main screen starts in its logged-out state.
		UserInfoConfig.isLogined = false;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		a.findViewById(R.id.mine_layout).performClick(); // click = "onClick" -> page 3
		assertEquals(3, pager.getCurrentItem());
		// The color check confirms that onClick also restyles the tapped tab, not only the page.
		assertEquals(a.getResources().getColor(R.color.green),
				((TextView) a.findViewById(R.id.mine_text)).getCurrentTextColor());
	}
}
