/*
 * Checks the rating screen that the order page opens after confirmation, submitting stars and text
 * for doctor 1. A comment is accepted and moves the order to status 8 only once the order was
 * confirmed through the server. Otherwise it is refused, the screen stays open and the order
 * remains at status 3.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoringActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void lan() throws Exception {
		TestHelp.serverUp();
	}

	/** The scoring screen as the order page opens it for doctor 1, rated and written. */
	private static ScoringActivity comment(float stars, String text) {
		// Doctor id "1" matches the doctor every order in these tests is made for.
		ScoringActivity a = Robolectric.buildActivity(ScoringActivity.class, new Intent().putExtra("dic_id", "1")).setup().get();
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(stars);
		((EditText) a.findViewById(R.id.content_edit)).setText(text);
		a.findViewById(R.id.submit_btn).performClick();
		return a;
	}

	@Test
	public void commentOnAConfirmedOrderCompletesIt() throws Exception {
		UserBean user = Orders.login();
		String no = Orders.make(user, "1", "550.0", 3, null).getString("oderNo");
		// Confirming through the server first gives the comment an order to attach to; the second
		// test skips this step and is refused.
		Orders.ok(TestHelp.post("api/patienta_sure", "uid", user.getUid(), "ukey", user.getUkey(), "oderNo", no));
		ScoringActivity a = comment(4, "医生很专业");
		TestHelp.waitFor(a::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(8, Orders.status(user, no));
	}

	@Test
	public void commentWithoutAConfirmedOrderIsRefusedAndTheScreenStays() throws Exception {
		UserBean user = Orders.login();
		String no = Orders.make(user, "1", "550.0", 3, null).getString("oderNo");
		ScoringActivity a = comment(5, "很好");
		// No toast exists before submitting, so the first one to appear is the server's answer.
		TestHelp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有可评论的订单", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The refused comment leaves the paid order at status 3.
		assertEquals(3, Orders.status(user, no));
	}
}
