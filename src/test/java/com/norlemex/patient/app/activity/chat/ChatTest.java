/*
 * Tests the contact list and the chat screen against the stub server, where stub/message posts a
 * message from chat uid 501 to the user. Before each test a new user is registered and logged in,
 * so one test's messages never appear in another's history. Messages are checked on screen through
 * the chat list's adapter and also through the server's message_list answer. The picture test runs
 * the camera screen with TestHelp.takePhoto and hands its result back to the chat.
 */
package com.norlemex.patient.app.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.bean.ContactBean;
import com.norlemex.patient.app.activity.bean.UserBean;
import com.norlemex.patient.app.camera.CameraAty;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	static {
		TestHelp.SERVER.length(); // HttpConfig.MODE = LAN first
	}

	/**
	 * Replaced before each test by a newly registered user.
	 */
	private UserBean user;

	@Before
	public void login() throws Exception {
		// A plain Activity built without setup is enough as the context in which the user is
		// stored.
		user = TestHelp.loginNewUser(Robolectric.buildActivity(Activity.class).get());
	}

	/** The doctor with id 1 (张明远, chat uid 501) writes to the user. */
	private void doctorWrites(String text) throws Exception {
		// Status 0 means the message was stored; any other value fails here rather than in a later
		// wait.
		assertEquals(0, TestHelp.post("stub/message", "fromId", "501", "toId", user.getUid(), "message", text).getIntValue("status"));
	}

	private static ListView filledList(View v) {
		// Searches depth first and returns the first list with more than two rows, or null if
		// there is none.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 2) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = filledList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void contactWithAMessageIsListedAndOpensTheChat() throws Exception {
		doctorWrites("请按时服药");
		ContactListMainActivity contacts = Robolectric.buildActivity(ContactListMainActivity.class).setup().get();
		View decor = contacts.getWindow().getDecorView();
		TestHelp.waitFor(() -> TestHelp.texts(decor).contains("张明远"));
		filledList(decor).performItemClick(null, 1, 1); // header row first
		Intent toChat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		// The contact travels to the chat as a serializable extra, so its uid and name survive the
		// intent.
		ContactBean contact = (ContactBean) toChat.getSerializableExtra("contact");
		assertEquals("501", contact.getUid());
		assertEquals("张明远", contact.getName());
	}

	/** The row's text and whether it sits on the user's own side. */
	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		boolean mine = v.findViewById(R.id.me_send_layout).getVisibility() == View.VISIBLE;
		// Exactly one of the two bubbles may be visible in a row.
		assertEquals(mine, v.findViewById(R.id.other_send_layout).getVisibility() != View.VISIBLE);
		String time = ((TextView) v.findViewById(R.id.time_text)).getText().toString();
		// For example 2030-01-01 09:30; a row without a time of this form fails.
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		return (mine ? "me:" : "doctor:") + ((TextView) v.findViewById(mine ? R.id.send_message_text : R.id.to_message_text)).getText();
	}

	@Test
	public void historySendAndTheDoctorsReply() throws Exception {
		doctorWrites("请按时服药");
		ContactBean doctor = new ContactBean();
		doctor.setUid("501");
		doctor.setName("张明远");
		Intent start = new Intent().putExtra("contact", doctor);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
		// History is loaded from the server: the doctor's single message.
		TestHelp.waitFor(() -> chat.listView.getAdapter().getCount() == 1);
		assertEquals("doctor:请按时服药", row(chat.listView, 0));

		chat.content_text.setText("好的，谢谢");
		chat.submit_btn.performClick();
		// Sending adds the user's row and then empties the input box.
		TestHelp.waitFor(() -> chat.listView.getAdapter().getCount() == 2);
		assertEquals("me:好的，谢谢", row(chat.listView, 1));
		assertEquals("", chat.content_text.getText().toString());

		doctorWrites("明天复诊");
		// A second screen for the same contact reloads the history, so the three rows come back
		// from the server in its order.
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
		TestHelp.waitFor(() -> again.listView.getAdapter().getCount() == 3);
		assertEquals("me:好的，谢谢", row(again.listView, 1));
		assertEquals("doctor:明天复诊", row(again.listView, 2));
		JSONArray server = TestHelp.post("api/message_list", "uid", user.getUid(), "ukey", user.getUkey(), "friend", "501")
				.getJSONObject("data").getJSONArray("resultList");
		assertEquals(3, server.size());
	}

	@Test
	public void pictureIsUploadedAndSentAsItsAddress() throws Exception {
		ContactBean doctor = new ContactBean();
		doctor.setUid("501");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("contact", doctor)).setup().get();
		chat.submit_image_btn.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		// The recorded intent is passed both to the camera screen and back to receiveResult as the
		// request.
		Intent toCamera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(CameraAty.class.getName(), toCamera.getComponent().getClassName());
		// takePhoto returns null unless the camera finished with RESULT_OK.
		shadowOf(chat).receiveResult(toCamera, Activity.RESULT_OK, TestHelp.takePhoto(toCamera));
		TestHelp.waitFor(() -> chat.listView.getAdapter().getCount() == 1);
		String address = TestHelp.post("api/message_list", "uid", user.getUid(), "ukey", user.getUkey(), "friend", "501")
				.getJSONObject("data").getJSONArray("resultList").getJSONObject(0).getString("text");
		// The picture is uploaded first, and the message text is its address under files/ on the
		// stub server; a GET to that address must answer 200.
		assertTrue(address, address.startsWith(TestHelp.SERVER + "files/"));
		assertEquals("me:" + address, row(chat.listView, 0));
		assertEquals(200, ((HttpURLConnection) new URL(address).openConnection()).getResponseCode());
	}
}
