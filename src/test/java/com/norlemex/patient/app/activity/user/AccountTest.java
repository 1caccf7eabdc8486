/*
 * Checks login, SMS-code registration and password reset against the test server, through the
 * three account screens. The helpers registered, sms and login call the server directly to set up
 * accounts and to check the outcome afterwards. Server status 0 means a login worked and 1 means
 * it was refused. Most screen steps go through tap, which clears the toast record and waits for
 * the next toast, so each refusal can be checked in the order the screen applies its rules.
 */
package com.norlemex.patient.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.utils.StringUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, registration with an SMS code, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Casts the view to EditText, so the id must name a text field on that screen.
	 */
	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the button and waits for the toast that answers it. */
	private static String tap(Activity a, int id) {
		// Without the reset, a toast left from an earlier step would be taken as this tap's
		// answer.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestHelp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Requests a code, reads it back from the server's stub/sms endpoint and registers with it,
	 * returning the new mobile number.
	 */
	private static String registered(String password) throws Exception {
		String mobile = TestHelp.newMobile();
		TestHelp.post("api/verification_code", "mobile", mobile);
		TestHelp.post("api/register", "mobile", mobile, "password", password, "code",
				TestHelp.post("stub/sms", "mobile", mobile).getString("data"));
		return mobile;
	}

	private static String sms(String mobile) throws Exception {
		return TestHelp.post("stub/sms", "mobile", mobile).getString("data");
	}

	private static int login(String mobile, String password) throws Exception {
		// The raw status from api/login, where the tests read 0 as accepted and 1 as refused.
		return TestHelp.post("api/login", "mobile", mobile, "password", password).getIntValue("status");
	}

	@Test
	public void loginStoresUserAndTellsMain() throws Exception {
		String mobile = registered("secret");
		// isLogined is a static field shared across tests, so it is reset before each login screen
		// is built.
		UserInfoConfig.isLogined = false;
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("showTitle", true)).setup().get();
		// With showTitle set, the title layout holds the text 用户登录 followed by a line break.
		assertEquals("用户登录\n", TestHelp.texts(a.findViewById(R.id.title_layout)));
		// Stored user info is cleared first, so the user bean read after login can only come from
		// this login.
		UserInfoConfig.clearUserInfo(a);
		fill(a, R.id.username_edit, mobile);
		fill(a, R.id.password_edit, "secret");
		a.findViewById(R.id.login_btn).performClick();
		TestHelp.waitFor(a::isFinishing);
		assertTrue(UserInfoConfig.isLogined);
		assertEquals(mobile, UserInfoConfig.getUserBean(a).getName());
		assertTrue(UserInfoConfig.getUserBean(a).getUkey() != null);
		// The first broadcast sent by the application must be MainActivity's action with type
		// "login".
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(MainActivity.MAIN_BROADCASTRECEIVER_ACTION, sent.getAction());
		assertEquals("login", sent.getStringExtra("type"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndLinksOn() throws Exception {
		String mobile = registered("secret");
		UserInfoConfig.isLogined = false;
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("用户名不能为空", tap(a, R.id.login_btn));
		fill(a, R.id.username_edit, mobile);
		assertEquals("密码不能为空", tap(a, R.id.login_btn));
		fill(a, R.id.password_edit, "wrong");
		assertEquals("手机号或密码错误", tap(a, R.id.login_btn));
		assertFalse(UserInfoConfig.isLogined);
		assertFalse(a.isFinishing());

		a.findViewById(R.id.regiter_text).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.find_password_text).performClick();
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCodeThenLogin() throws Exception {
		String mobile = TestHelp.newMobile();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(a, R.id.mobile_edit, mobile);
		assertEquals("验证码已发生", tap(a, R.id.verificationCode_btn));
		// After a code is sent the button stays disabled, while the refusals in the next test
		// leave it enabled.
		assertFalse(a.findViewById(R.id.verificationCode_btn).isEnabled());
		fill(a, R.id.verificationCode_edit, sms(mobile));
		fill(a, R.id.password1_edit, "pw2");
		fill(a, R.id.password2_edit, "pw2");
		assertEquals("注册成功", tap(a, R.id.register_btn));
		assertTrue(a.isFinishing());
		assertEquals(0, login(mobile, "pw2"));
	}

	@Test
	public void registerRefusesMissingFieldsBadMobileAndWrongCode() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The code button checks, in order: an empty mobile, the number format, then whether the
		// number is already registered.
		assertEquals("请输入手机号码", tap(a, R.id.verificationCode_btn));
		fill(a, R.id.mobile_edit, "12345678901");
		assertEquals("手机号码格式不合法", tap(a, R.id.verificationCode_btn));
		fill(a, R.id.mobile_edit, registered("x"));
		assertEquals("该手机号已被注册", tap(a, R.id.verificationCode_btn));
		assertTrue(a.findViewById(R.id.verificationCode_btn).isEnabled());

		fill(a, R.id.mobile_edit, "");
		// The register button checks each field in turn, and every tap below fills one more of
		// them.
		assertEquals("手机号码不能为空", tap(a, R.id.register_btn));
		String mobile = TestHelp.newMobile();
		fill(a, R.id.mobile_edit, mobile);
		assertEquals("验证码不能为空", tap(a, R.id.register_btn));
		fill(a, R.id.verificationCode_edit, "000000");
		assertEquals("密码不能为空", tap(a, R.id.register_btn));
		fill(a, R.id.password1_edit, "pw");
		assertEquals("确认密码不能为空", tap(a, R.id.register_btn));
		fill(a, R.id.password2_edit, "pq");
		assertEquals("两次输入的密码不一致", tap(a, R.id.register_btn));
		fill(a, R.id.password2_edit, "pw");
		TestHelp.post("api/verification_code", "mobile", mobile); // a code was sent, but not 000000
		assertEquals("验证码错误", tap(a, R.id.register_btn));
		assertFalse(a.isFinishing());
		// Status 1 means the wrong code created no account for this mobile.
		assertEquals(1, login(mobile, "pw"));
	}

	@Test
	public void findPasswordSetsNewPassword() throws Exception {
		String mobile = registered("old");
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		fill(a, R.id.mobile_edit, mobile);
		assertEquals("验证码已发生", tap(a, R.id.verificationCode_btn));
		fill(a, R.id.verificationCode_edit, sms(mobile));
		fill(a, R.id.password1_edit, "new");
		fill(a, R.id.password2_edit, "new");
		assertEquals("成功", tap(a, R.id.register_btn));
		assertTrue(a.isFinishing());
		assertEquals(0, login(mobile, "new"));
		// After the reset the new password logs in and the old one is refused.
		assertEquals(1, login(mobile, "old"));
	}

	@Test
	public void findPasswordRefusesUnknownMobileAndUnequalPasswords() {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		fill(a, R.id.mobile_edit, TestHelp.newMobile());
		// Asking for a reset code for an unregistered number is refused and leaves the button
		// enabled.
		assertEquals("该手机号尚未注册", tap(a, R.id.verificationCode_btn));
		assertTrue(a.findViewById(R.id.verificationCode_btn).isEnabled());
		fill(a, R.id.verificationCode_edit, "000000");
		fill(a, R.id.password1_edit, "new");
		fill(a, R.id.password2_edit, "neu");
		assertEquals("两次输入的密码不一致", tap(a, R.id.register_btn));
	}

	/** The mobile rule the code buttons apply: 11 digits, 13 to 19 in front. */
	@Test
	public void mobileRule() {
		assertTrue(StringUtils.isMobile("13012345678"));
		assertTrue(StringUtils.isMobile("19912345678"));
		assertFalse(StringUtils.isMobile(null));
		assertFalse(StringUtils.isMobile(""));
		// Prefix 12 is outside 13 to 19, and the next three fail on 10 digits, 12 digits and a
		// letter.
		assertFalse(StringUtils.isMobile("12012345678"));
		assertFalse(StringUtils.isMobile("1301234567"));
		assertFalse(StringUtils.isMobile("130123456789"));
		assertFalse(StringUtils.isMobile("1301234567a"));
	}
}
