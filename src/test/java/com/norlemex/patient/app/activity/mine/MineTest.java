/*
 * Exercises the profile area against the test server with a new user logged in before each test.
 * The first test checks the main screen's name and number and the screens its rows open. The
 * second edits the profile with a camera avatar and feeds each screen's result back to its caller,
 * as the platform would. The third shares for points and opens the rules page. Server state is
 * read back through serverInfo to confirm each change really landed.
 */
package com.norlemex.patient.app.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.camera.CameraAty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	static {
		// Being a static block, this runs once when the class loads, before the rule or any
		// @Before method.
		TestHelp.SERVER.length(); // HttpConfig.MODE = LAN first
	}

	private UserBean user;

	@Before
	public void login() throws Exception {
		// Each test gets a brand-new user, so profile and points on the server start from their
		// initial values.
		user = TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).get());
	}

	/**
	 * Reads the profile straight from the server, not from any screen, so asserts see what was
	 * actually saved.
	 */
	private JSONObject serverInfo() throws Exception {
		return TestHelp.post("api/get_patient_userinfo", "uid", user.getUid(), "ukey", user.getUkey()).getJSONObject("data");
	}

	private static String started(Activity a) {
		// Peek leaves the intent queued, so a following getNextStartedActivity still returns it to
		// build the next screen from.
		return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mineShowsUserAndOpensItsRows() throws Exception {
		TestHelp.post("api/update_patientuserinfo", "uid", user.getUid(), "ukey", user.getUkey(), "full_name", "孙一");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The name arrives asynchronously after the server reply, so the test waits for the
		// prefixed label before checking the number.
		TestHelp.waitFor(() -> mine.name_text.getText().toString().equals("姓名:孙一"));
		assertEquals("编号:" + user.getUid(), mine.no_text.getText().toString());

		mine.my_info_layout.performClick();
		assertEquals(UserInfoActivity.class.getName(), started(mine));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("孙一", info.name_edit.getText().toString());

		mine.jiankang_layout.performClick();
		HealthyPackageActivity health = Robolectric.buildActivity(HealthyPackageActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("健康管理", health.title_text.getText().toString());
	}

	@Test
	public void editProfileWithCameraAvatarShowsTheNewInfo() throws Exception {
		// The profile screen is given the server's current profile parsed into UserInfoBean, as a
		// caller would pass it.
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent().putExtra("userinfo", com.alibaba.fastjson.JSON.parseObject(serverInfo().toJSONString(),
						com.norlemex.patient.app.activity.bean.UserInfoBean.class))).setup().get();
		info.right_text.performClick(); // 修改
		// The edit intent is kept so the edit screen's result can later be delivered back for
		// exactly this request.
		Intent toEdit = shadowOf(info).getNextStartedActivityForResult().intent;
		UpdateUserInfoActivity edit = Robolectric.buildActivity(UpdateUserInfoActivity.class, toEdit).setup().get();
		edit.name_edit.setText("周二");
		// Selection 1 should come back as "女" on the profile page, and the dotted birthday as
		// "1990-03-05", after the reload below.
		edit.gender_spinner.setSelection(1);
		edit.birthday_text.setText("1990.3.5");
		edit.address_edit.setText("杭州西湖");

		edit.user_icon_layout.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		Intent toCamera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(CameraAty.class.getName(), toCamera.getComponent().getClassName());
		assertEquals("user", toCamera.getStringExtra("type"));
		// takePhoto builds the camera's reply for this intent; the upload runs asynchronously,
		// hence the wait on the toast.
		shadowOf(edit).receiveResult(toCamera, Activity.RESULT_OK, TestHelp.takePhoto(toCamera));
		TestHelp.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		edit.save_btn.performClick();
		TestHelp.waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MineActivity.MAIN_BROADCASTRECEIVER_ACTION.equals(i.getAction())));
		// The icon URL must now point under the server's user files path, proving the uploaded
		// avatar was saved with the profile.
		assertTrue(serverInfo().getString("userIcon").startsWith(TestHelp.SERVER + "files/user_"));

		// The edit screen's own result is returned to the profile screen, which then reloads its
		// fields from the server.
		shadowOf(info).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		TestHelp.waitFor(() -> info.name_edit.getText().toString().equals("周二"));
		assertEquals("女", info.gender_spinner.getText().toString());
		assertEquals("1990-03-05", info.birthday_text.getText().toString());
		assertEquals("杭州西湖", info.address_edit.getText().toString());
		info.left_text.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode()); // tells the caller to reload
	}

	@Test
	public void shareAddsPointsAndTellsMine() throws Exception {
		// Starting from score 0, one share is expected to give 10 both on screen and in the
		// server's "sorce" field.
		MySocreActivity score = Robolectric.buildActivity(MySocreActivity.class, new Intent().putExtra("score", 0)).setup().get();
		assertEquals("0", score.score_text.getText().toString());
		score.share_layout.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
		TestHelp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", score.score_text.getText().toString());
		assertEquals(10, serverInfo().getIntValue("sorce"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MineActivity.MAIN_BROADCASTRECEIVER_ACTION.equals(i.getAction())));

		score.score_guize_layout.performClick();
		SocreGuiZeActivity rules = Robolectric.buildActivity(SocreGuiZeActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
		assertEquals(HttpConfig.getinstance().HELP_URL, shadowOf((android.webkit.WebView) rules.findViewById(com.norlemex.patient.app.activity.R.id.webView)).getLastLoadedUrl());
	}
}
