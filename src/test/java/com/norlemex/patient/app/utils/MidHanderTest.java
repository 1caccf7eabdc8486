/*
 * Checks two MidHander helpers. getOrderStatus maps order codes 0 through 9 to their labels and
 * returns an empty string outside that range. exitLogin clears the stored uid and ukey, resets the
 * static login flag, starts MainActivity and finishes the calling activity.
 */
package com.norlemex.patient.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norlemex.patient.app.UserInfoConfig;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.bean.UserBean;

import com.norlemex.patient.app.TestHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidHanderTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@Test
	public void orderStatusLabels() {
		// The label at index i is the one expected for status code i.
		String[] labels = {"待派单", "待接单", "待付定金", "确认订单", "已拒绝", "待上门", "已上门", "订单完成", "评论完成", "失效"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], MidHander.getOrderStatus(i));
		}
		// an unknown code (the history list shows any order) must not break the list
		assertEquals("", MidHander.getOrderStatus(10));
		// Codes just past either end, 10 and -1, both give an empty label.
		assertEquals("", MidHander.getOrderStatus(-1));
	}

	@Test
	public void exitLoginForgetsTheUserAndOpensTheMainScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UserBean user = new UserBean();
		user.setUid("7");
		user.setUkey("k7");
		// A stored user and a set login flag give exitLogin state to clear.
		UserInfoConfig.commitUserInfo(user, a);
		UserInfoConfig.isLogined = true;
		MidHander.exitLogin(a);
		assertNull(UserInfoConfig.getUserBean(a).getUid());
		assertNull(UserInfoConfig.getUserBean(a).getUkey());
		assertFalse(UserInfoConfig.isLogined);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The calling activity must be finishing, so the main screen replaces it.
		assertTrue(a.isFinishing());
	}
}
