/*
 * Drives the main screen under Robolectric against the stub server: tab switching and its
 * markings, login from a private tab, the top-right menu, search, and the back-key exit dialog.
 * Each test starts logged out, and the settled rule holds it until its requests and image loads
 * are done and its windows are removed. Server-side setup is done through TestHelp.post, as a user
 * outside the app would do it. The app's effects are then checked both on screen and back through
 * the server.
 */
package com.norlemex.patient.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.activity.findexperts.AttentionActivity;
import com.norlemex.patient.app.activity.findexperts.SearchDictorActivity;
import com.norlemex.patient.app.activity.mine.BookingMessageListActivity;
import com.norlemex.patient.app.activity.mine.FeedbacActivity;
import com.norlemex.patient.app.activity.user.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class, so the stub server accepts connections before any test posts to it.
		TestHelp.serverUp();
	}

	@Before
	public void loggedOut() {
		// isLogined is static and loginNewUser sets it to true, so without this reset a test would
		// inherit the previous test's login.
		UserInfoConfig.isLogined = false;
	}

	private static MainActivity open() {
		// setup runs create, start and resume, so the tab pages already exist when a test looks
		// them up.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int color(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	private static PopupWindow menu(MainActivity main) {
		main.findViewById(R.id.right_text).performClick();
		// Each call clicks the button again and takes the newest popup window from the application
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void tabsSwitchPagesAndMarkTheirTab() {
		MainActivity main = open();
		ViewPager pager = main.findViewById(R.id.viewPager);
		// One page per tab; tab index t matches pager item t in the loop below.
		assertEquals(4, pager.getAdapter().getCount());
		// logged out, the three private tabs show the login page
		assertTrue(main.getLocalActivityManager().getActivity("Module3") instanceof LoginActivity);
		int green = main.getResources().getColor(R.color.green);
		int gray = main.getResources().getColor(R.color.gray);
		assertEquals(green, color(main, R.id.find_enpert_text));

		int[] tabs = { R.id.find_enpert_layout, R.id.exchangeRing_layout, R.id.treatment_layout, R.id.mine_layout };
		int[] texts = { R.id.find_enpert_text, R.id.exchangeRing_text, R.id.treatment_text, R.id.mine_text };
		int[] imgs = { R.id.find_enpert_img, R.id.exchangeRing_img, R.id.treatment_img, R.id.mine_img };
		int[] on = { R.drawable.main_find_exp_ed, R.drawable.main_message_ed, R.drawable.main_patient_ed, R.drawable.main_me_ed };
		int[] off = { R.drawable.main_find_exp, R.drawable.main_message, R.drawable.main_patient, R.drawable.main_me };
		// Tabs are visited in the order 3, 1, 2, 0, so each click leaves a different tab. After
		// each click every tab is checked, and only the clicked one may have green text and its
		// _ed icon.
		for (int t : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(tabs[t]).performClick();
			assertEquals(t, pager.getCurrentItem());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == t ? green : gray, color(main, texts[i]));
				ImageView img = main.findViewById(imgs[i]);
				// getCreatedFromResId gives the resource the drawable came from, so the check can
				// tell which icon was set.
				assertEquals(i == t ? on[i] : off[i], shadowOf(img.getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void loginOnMessageTabRebuildsPagesAndShowsOrderBadge() throws Exception {
		// a registered user with one order that the doctor has arranged (to pay)
		String mobile = TestHelp.newMobile();
		// Registration needs the code sent by SMS, which is read back from stub/sms.
		TestHelp.post("api/verification_code", "mobile", mobile);
		TestHelp.post("api/register", "mobile", mobile, "password", "pw1", "code",
				TestHelp.post("stub/sms", "mobile", mobile).getString("data"));
		JSONObject user = TestHelp.post("api/login", "mobile", mobile, "password", "pw1").getJSONObject("data");
		String uid = user.getString("uid"), ukey = user.getString("ukey");
		String pid = TestHelp.post("api/save_patient", "uid", uid, "ukey", ukey, "fullName", "王五").getJSONObject("data").getString("patienId");
		JSONArray orders = TestHelp.post("api/make_appointment", "uid", uid, "ukey", ukey, "patientId", pid,
				"orderTime", "2030-01-01", "dicIds", "1", "moneys", "500.0", "orderAddress", "北京").getJSONArray("data");
		// The stub marks the first created order as arranged, so the user has exactly one order to
		// pay.
		TestHelp.post("stub/arrange", "orderId", orders.getJSONObject(0).getString("oderNo"));

		// The screen opens logged out, so Module2 hosts LoginActivity rather than the message
		// list.
		MainActivity main = open();
		View badge = main.findViewById(R.id.message_layout);
		main.findViewById(R.id.exchangeRing_layout).performClick();
		LoginActivity login = (LoginActivity) main.getLocalActivityManager().getActivity("Module2");
		((EditText) login.findViewById(R.id.username_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.password_edit)).setText("pw1");
		// Login goes through the server on another thread; the badge becoming visible shows that
		// the pages were rebuilt and the order count arrived.
		login.findViewById(R.id.login_btn).performClick();

		TestHelp.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// After login, Module2 holds the message list, the pager stays on item 1, and the badge
		// shows the single arranged order.
		assertTrue(main.getLocalActivityManager().getActivity("Module2") instanceof BookingMessageListActivity);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("1", ((TextView) main.findViewById(R.id.count_text)).getText().toString());
		assertEquals(uid, UserInfoConfig.getUserBean(main).getUid());

		// a count of none hides the badge
		main.sendBroadcast(new Intent(MainActivity.MAIN_BROADCASTRECEIVER_ACTION).putExtra("type", "me").putExtra("count", 0));
		// The broadcast is delivered on the main looper, which waitFor idles until the badge is
		// gone.
		TestHelp.waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void menuItemsOpenFeedbackCallShareAndAttention() throws Exception {
		MainActivity main = open();
		// The user is stored as the app stores it, so menu actions that need a uid have one.
		UserBean user = TestHelp.loginNewUser(main);

		PopupWindow pop = menu(main);
		assertTrue(pop.isShowing());
		// A second click on the same button closes the open menu rather than opening another one.
		main.findViewById(R.id.right_text).performClick();
		assertFalse(pop.isShowing());

		menu(main).getContentView().findViewById(R.id.help1_text).performClick();
		// getNextStartedActivity takes the intent off the queue, so each check sees only the start
		// caused by its own click.
		assertEquals(FeedbacActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		menu(main).getContentView().findViewById(R.id.guanzhu_text).performClick();
		assertEquals(AttentionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		pop = menu(main);
		pop.getContentView().findViewById(R.id.help2_text).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		assertFalse(pop.isShowing());

		// sharing earns score on the server
		menu(main).getContentView().findViewById(R.id.share_text).performClick();
		// The first share choice; its effect is checked through the server's score, not on screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Polls the server until the user's sorce field reads 10. Exceptions are rethrown
		// unchecked because the supplier cannot throw checked ones.
		TestHelp.waitFor(() -> {
			try {
				return TestHelp.post("api/get_patient_userinfo", "uid", user.getUid(), "ukey", user.getUkey())
						.getJSONObject("data").getIntValue("sorce") == 10;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void searchOpensDoctorSearchAndBackAsksBeforeExit() {
		MainActivity main = open();
		main.findViewById(R.id.search_img).performClick();
		assertEquals(SearchDictorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// true means the back key was consumed: it shows the exit dialog instead of finishing the
		// screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出程序?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that already holds still idles the main looper once, so the dialog's click
		// is handled before the check.
		TestHelp.waitFor(() -> true);
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button confirms the exit, which finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHelp.waitFor(main::isFinishing);
	}
}
