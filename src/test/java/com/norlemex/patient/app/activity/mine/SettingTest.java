/*
 * Drives the settings screens: each row's target screen, logging out, changing the password,
 * choosing the network mode and sending feedback. The password test checks the mismatch check on
 * the device, the wrong old password rejected by the server, and success, which it confirms by
 * logging in with the new password. The network test changes the static HttpConfig.MODE, so an
 * @After step puts LAN back for whatever runs next.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	static {
		// Being a static block, this runs once when the class loads, before the rule or any test.
		TestHelp.SERVER.length(); // HttpConfig.MODE = LAN first
	}

	@After
	public void restoreMode() {
		// networkChoiceIsAppliedAtNextStart switches the global MODE to EXTRANET; without this
		// reset, later tests would target that mode.
		HttpConfig.MODE = HttpConfig.LAN;
	}

	/**
	 * Clicking and then consuming the next started intent means each call sees only the screen its
	 * own row opened.
	 */
	private static String opens(SettingActivity s, View row) {
		row.performClick();
		return shadowOf(s).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachRowOpensItsScreenAndExitLogsOut() throws Exception {
		TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).get());
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(UpdatePasswordActivity.class.getName(), opens(s, s.update_password_layout));
		assertEquals(FeedbacActivity.class.getName(), opens(s, s.face_back_layout));
		assertEquals(SysConfigActivity.class.getName(), opens(s, s.sys_config_layout));
		s.daohang_layout.performClick();
		assertEquals("setting", shadowOf(s).getNextStartedActivity().getStringExtra("from"));
		s.about_layout.performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals(HttpConfig.getinstance().ABOUT_URL, shadowOf((android.webkit.WebView) about.findViewById(com.norlemex.patient.app.activity.R.id.webView)).getLastLoadedUrl());
		s.update_version_layout.performClick(); // no update: nothing opens
		assertNull(shadowOf(s).getNextStartedActivity());

		assertEquals(MainActivity.class.getName(), opens(s, s.exit_layout));
		// Exiting finishes the screen, clears the login flag and leaves no uid in the stored user.
		assertTrue(s.isFinishing());
		assertFalse(UserInfoConfig.isLogined);
		assertNull(UserInfoConfig.getUserBean(s).getUid());
	}

	@Test
	public void changePassword() throws Exception {
		UserBean user = TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).get());
		UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		a.old_password_edit.setText("123456");
		a.new_password_edit.setText("654321");
		a.new_re_password_edit.setText("654322");
		a.submit_btn.performClick();
		// The mismatch is caught on the device, so the toast is already there without waiting on
		// the server.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		a.old_password_edit.setText("000000");
		a.new_re_password_edit.setText("654321");
		a.submit_btn.performClick();
		// A wrong old password is rejected by the server, so the test waits for the toast and the
		// screen stays open.
		TestHelp.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		a.old_password_edit.setText("123456");
		a.submit_btn.performClick();
		TestHelp.waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		String mobile = TestHelp.post("api/get_patient_userinfo", "uid", user.getUid(), "ukey", user.getUkey())
				.getJSONObject("data").getString("mobile");
		// Status 0 from a login with the new password proves the server stored the change; the
		// mobile is read back because the test only holds uid and ukey.
		assertEquals(0, TestHelp.post("api/login", "mobile", mobile, "password", "654321").getIntValue("status"));
	}

	@Test
	public void networkChoiceIsAppliedAtNextStart() {
		SysConfigActivity a = Robolectric.buildActivity(SysConfigActivity.class).setup().get();
		assertTrue(a.radio0.isChecked());
		a.radio1.performClick();
		Application app = RuntimeEnvironment.getApplication();
		// Choosing radio1 stores 1 under NET_CONFIG; the -1 default would expose a missing write.
		assertEquals(1, app.getSharedPreferences(SysConfigActivity.SYS_CONFIG, Context.MODE_PRIVATE)
				.getInt(SysConfigActivity.NET_CONFIG, -1));
		// Running the application's onCreate again reads the stored choice and sets MODE, which is
		// why restoreMode exists.
		app.onCreate();
		assertEquals(HttpConfig.EXTRANET, HttpConfig.MODE);
	}

	@Test
	public void feedbackRefusesEmptyTextAndThanks() {
		FeedbacActivity a = Robolectric.buildActivity(FeedbacActivity.class).setup().get();
		// Whitespace-only text counts as empty and is refused without closing the screen.
		a.umeng_fb_reply_content.setText("  ");
		a.umeng_fb_send.performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.umeng_fb_reply_content.setText("很好用");
		a.umeng_fb_send.performClick();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
