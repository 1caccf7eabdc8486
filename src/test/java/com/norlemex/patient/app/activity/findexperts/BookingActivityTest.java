/*
 * Robolectric tests that drive the booking screen against the test server, which TestHelp starts
 * once per class. Each test logs in a fresh user, saves a patient through the API when needed, and
 * opens BookingActivity with extras for doctor ids, moneys and time. After submitting, a test
 * reads the orders back through the history API to check what the server stored. New dialogs are
 * found by comparing the latest AlertDialog before and after an action, skipping progress dialogs.
 * The area-fee checks depend on the "config" shared preferences holding the server's area list.
 */
package com.norlemex.patient.app.activity.findexperts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.activity.patient.CreatePatientActivity;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	/**
	 * Start and end days joined by "-", in the same form the screen builds from a date pick (see
	 * the last but one test).
	 */
	private static final String DATE = "2030/01/02-2030/01/05";

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Logs in through an activity that is built but never set up. With withPatient the user gets
	 * exactly one patient, which open() waits for in the spinner.
	 */
	private static UserBean user(boolean withPatient) throws Exception {
		UserBean user = TestHelp.loginNewUser(Robolectric.buildActivity(FindExpertsFragment.class).get());
		if (withPatient) {
			TestHelp.post("api/save_patient", "uid", user.getUid(), "ukey", user.getUkey(), "fullName", "王小明");
		}
		return user;
	}

	/**
	 * Waits until the patient spinner holds exactly one entry, so the caller must already have
	 * saved one patient. The no-patient tests build the activity directly for that reason.
	 */
	private static BookingActivity open(String dicIds, String moneys, String time) {
		Intent intent = new Intent().putExtra("dicIds", dicIds).putExtra("moneys", moneys).putExtra("orderTime", time)
				.putExtra("orderAddress", "北京").putExtra("area_code", "110000");
		BookingActivity screen = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		Spinner patients = screen.findViewById(R.id.booking_person_spinner);
		TestHelp.waitFor(() -> patients.getAdapter().getCount() == 1);
		return screen;
	}

	/**
	 * Copies the server's area list into the "config" preferences under "area". commit() writes it
	 * synchronously, before the screen is opened and reads it.
	 */
	private static void areasKnown() throws Exception {
		String areas = TestHelp.post("api/area_list").getString("data");
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("area", areas).commit();
	}

	private static JSONArray orders(UserBean user) throws Exception {
		return TestHelp.post("api/history_order_list", "uid", user.getUid(), "ukey", user.getUkey()).getJSONArray("data");
	}

	/**
	 * The index follows the order in which the history API lists the orders, not the order of the
	 * ids in the intent.
	 */
	private static String money(UserBean user, int order) throws Exception {
		return orders(user).getJSONObject(order).getJSONObject("orderPay").getString("appointmentMoney");
	}

	/**
	 * The dialog shown before the click is kept so that nextDialog can tell the response dialog
	 * from an older one.
	 */
	private static AlertDialog dialogAfterSubmit(BookingActivity screen) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.submit_btn).performClick();
		return nextDialog(before);
	}

	private static AlertDialog nextDialog(AlertDialog before) {
		// Accepts only a dialog that differs from before, is not a ProgressDialog and is showing.
		// With before null, the first such dialog is accepted.
		TestHelp.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void booksTheDoctorForThePatientWithTheAreaFee() throws Exception {
		UserBean user = user(true);
		areasKnown();
		BookingActivity screen = open("1", "500.0", DATE);
		assertTrue(TestHelp.texts(screen.getWindow().getDecorView()).contains("王小明"));
		// The time picker row stays hidden because orderTime came in the intent.
		assertEquals(View.GONE, screen.findViewById(R.id.book_time_all_layout).getVisibility());
		((Spinner) screen.findViewById(R.id.booking_type_spinner)).setSelection(2);

		// Submitting after the type spinner is set to position 2; that choice is what ends up in
		// the order's patientMessage.
		AlertDialog done = dialogAfterSubmit(screen);
		assertEquals("您的预约成功发出，请等待专家确认", shadowOf(done).getMessage().toString());
		JSONArray orders = orders(user);
		assertEquals(1, orders.size());
		// 500.0 from the intent plus the area fee of 50.0 gives 550.0.
		assertEquals("550.0", money(user, 0));
		assertEquals("手术", orders.getJSONObject(0).getString("patientMessage"));
		assertEquals(DATE, orders.getJSONObject(0).getString("orderTime"));

		// Confirming the success dialog finishes the screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHelp.waitFor(screen::isFinishing);
	}

	@Test
	public void eachDoctorsMoneyGetsTheFeeOnceAndWithoutKnownAreasNone() throws Exception {
		UserBean user = user(true);
		areasKnown();
		// One submit creates one order per doctor, each with the fee added once. The history lists
		// doctor 7 first: 450.0 + 50 = 500.0 at index 0 and 300.5 + 50 = 350.5 at index 1.
		dialogAfterSubmit(open("2,7", "300.5,450.0", DATE));
		assertEquals("500.0", money(user, 0));
		assertEquals("350.5", money(user, 1));

		// A second user, so that index 0 reads only the order made below.
		UserBean other = user(true);
		// With the area list cleared no fee is added, and 500.0 stays 500.0.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
		dialogAfterSubmit(open("1", "500.0", DATE));
		assertEquals("500.0", money(other, 0));
	}

	@Test
	public void aRefusedBookingOffersToResendOrCancel() throws Exception {
		UserBean user = user(true);
		// The server refuses doctor id 99, and its message is shown in a dialog.
		BookingActivity screen = open("99", "500.0", DATE);
		AlertDialog refused = dialogAfterSubmit(screen);
		assertEquals("医生不存在", shadowOf(refused).getMessage().toString());
		assertEquals("重新发送", refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", refused.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Resend submits again and produces a new dialog with the same refusal.
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog again = nextDialog(refused);
		assertEquals("医生不存在", shadowOf(again).getMessage().toString());

		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dismissal run. The assertSame checks that cancelling
		// opened no further dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, orders(user).size());
	}

	@Test
	public void withoutATimeTheFormAsksForOneAndTakesThePickedDates() throws Exception {
		user(true);
		// With a null orderTime the time row is shown, and submitting only raises a toast.
		BookingActivity screen = open("1", "500.0", null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.book_time_all_layout).getVisibility());
		screen.findViewById(R.id.submit_btn).performClick();
		assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.book_time_layout).performClick();
		Intent dates = shadowOf(screen).getNextStartedActivity();
		// A result with code 1 and start/end extras is joined as start-end, giving DATE.
		shadowOf(screen).receiveResult(dates, 1, new Intent().putExtra("start", "2030/01/02").putExtra("end", "2030/01/05"));
		assertEquals(DATE, ((TextView) screen.findViewById(R.id.book_time_text)).getText().toString());
	}

	@Test
	public void withoutPatientsItOffersToAddOne() throws Exception {
		// Without a patient, setup itself shows a dialog offering to add one; nextDialog(null)
		// picks it up because no dialog existed before.
		user(false);
		Intent intent = new Intent().putExtra("dicIds", "1").putExtra("moneys", "500.0").putExtra("orderTime", DATE);
		BookingActivity screen = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		AlertDialog ask = nextDialog(null);
		assertEquals("未检测到有就诊人,是否添加就诊人", shadowOf(ask).getMessage().toString());
		// Accepting the offer starts CreatePatientActivity.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(CreatePatientActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decliningToAddAPatientAndSubmittingAsksForOne() throws Exception {
		UserBean user = user(false);
		Intent intent = new Intent().putExtra("dicIds", "1").putExtra("moneys", "500.0").putExtra("orderTime", DATE);
		BookingActivity screen = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		// After the offer is declined, a submit stops at the patient check, so no order reaches
		// the server.
		nextDialog(null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screen.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(user).size());
	}
}
