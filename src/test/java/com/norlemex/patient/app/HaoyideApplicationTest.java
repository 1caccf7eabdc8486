/*
 * Checks how HttpConfig picks its mode and addresses. The application's onCreate applies a net
 * setting stored in shared preferences, FORMAL and EXTRANET give https addresses, and LAN builds
 * them from the patient.server system property. MODE is static state shared by all tests, so each
 * test sets it before use and restore puts LAN back.
 */
package com.norlemex.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.norlemex.patient.app.activity.mine.SysConfigActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HaoyideApplicationTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@After
	public void restore() {
		// MODE outlives the test, so it is reset to the LAN mode that TestHelp also sets when it
		// loads.
		HttpConfig.MODE = HttpConfig.LAN;
	}

	@Test
	public void storedNetConfigIsAppliedAtOnCreateAndNoneLeavesTheMode() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(HaoyideApplication.class, app.getClass());
		HttpConfig.MODE = HttpConfig.LAN;
		// With nothing stored, onCreate must leave the mode that was set just before it.
		app.onCreate();
		assertEquals(HttpConfig.LAN, HttpConfig.MODE);
		// commit writes synchronously, so the value is in place before the second onCreate reads
		// it.
		app.getSharedPreferences(SysConfigActivity.SYS_CONFIG, Context.MODE_PRIVATE).edit()
				.putInt(SysConfigActivity.NET_CONFIG, HttpConfig.EXTRANET).commit();
		app.onCreate();
		assertEquals(HttpConfig.EXTRANET, HttpConfig.MODE);
	}

	@Test
	public void theServersOutsideThisMachineAreReachedOverHttps() {
		for (int mode : new int[] { HttpConfig.FORMAL, HttpConfig.EXTRANET }) {
			HttpConfig.MODE = mode;
			// A new HttpConfig is built for each mode because the test expects its address fields
			// to follow MODE at construction.
			assertTrue(new HttpConfig().LOGIN.startsWith("https://"));
		}
	}

	@Test
	public void lanModeBuildsUrlsFromThePatientServerProperty() {
		String old = System.getProperty("patient.server");
		HttpConfig.MODE = HttpConfig.LAN;
		try {
			System.setProperty("patient.server", "http://127.0.0.1:9999/");
			HttpConfig config = new HttpConfig();
			assertEquals("http://127.0.0.1:9999/api/login", config.LOGIN);
			assertEquals("http://127.0.0.1:9999/api/get_patient_userinfo", config.GET_USERINFO);
		} finally {
			// Puts the stub server's address back for the tests that follow.
			System.setProperty("patient.server", old);
		}
	}
}
