/*
 * Checks NetUtils and UploadFileUtils against the test server. call builds AjaxParams from
 * key/value pairs and sends them with or without the stored uid and ukey. It waits for the Result
 * callback and requires that the callback ran on the main looper. The tests cover how a success
 * envelope's data arrives as a string, how a failure envelope or an unreachable host reaches
 * onFailure with a toast, and an upload whose returned url serves the same bytes.
 */
package com.norlemex.patient.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlemex.afinal.http.AjaxCallBack;
import com.norlemex.afinal.http.AjaxParams;
import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** What the callback got, and whether on the main thread. */
	static class Result extends AjaxCallBack<String> {
		String data;
		Integer status;
		String msg;
		/**
		 * done is the flag call waits on, and onMain records whether the callback ran on the main
		 * looper.
		 */
		boolean done, onMain;

		@Override
		public void onSuccess(String t) {
			data = t;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			status = errorNo;
			msg = strMsg;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}

	private Result call(String url, boolean withKey, String... pairs) {
		AjaxParams params = new AjaxParams();
		// pairs alternate key and value, so an odd count ends in an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		Result r = new Result();
		if (withKey) {
			NetUtils.getIntence(activity).getResultWithKey(url, params, r);
		} else {
			NetUtils.getIntence(activity).getResult(url, params, r);
		}
		TestHelp.waitFor(() -> r.done);
		assertTrue(r.onMain);
		return r;
	}

	@Test
	public void plainStringDataComesAsItself() {
		Result r = call(HttpConfig.getinstance().VERIFICATIONCODE, false, "mobile", TestHelp.newMobile());
		assertNull(r.status);
		// When the data is a plain string it is handed over as-is, without JSON quotes.
		assertEquals("验证码已发送", r.data);
	}

	@Test
	public void withKeySendsStoredUidAndUkeyWithoutThemFailureEnvelopeIsToasted() throws Exception {
		UserBean user = TestHelp.loginNewUser(activity);
		Result info = call(HttpConfig.getinstance().GET_USERINFO, true);
		assertNull(info.status);
		assertTrue(info.data.startsWith("{\"")); // object data comes as its JSON text
		assertEquals(user.getUid(), JSON.parseObject(info.data).getString("uid"));
		// The server's own refusal for a request carrying no ukey is fetched first, so its status
		// and msg can be matched exactly.
		JSONObject refusal = TestHelp.post("api/get_patient_userinfo", "uid", user.getUid());
		Result refused = call(HttpConfig.getinstance().GET_USERINFO, false);
		assertEquals(refusal.getInteger("status"), refused.status);
		assertEquals(refusal.getString("msg"), refused.msg);
		// A failure envelope is also toasted with the server's msg.
		assertEquals(refusal.getString("msg"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerCallsOnFailure() {
		// Nothing listens on port 1, so the request fails and onFailure gets a status and a toast.
		Result r = call("http://127.0.0.1:1/api/login", false);
		assertNotNull(r.status);
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadGivesUrlServingTheSameBytes() throws Exception {
		// The bytes include 0xff, 0, line feed and carriage return, so any text handling of the
		// file would change them.
		byte[] bytes = {1, 2, 3, (byte) 0xff, 0, 10, 13};
		File file = File.createTempFile("report", ".jpg");
		Files.write(file.toPath(), bytes);
		String[] url = new String[1];
		List<Map<String, String>> fields = List.of(Map.of("key", "type", "value", "report"));
		new UploadFileUtils(HttpConfig.getinstance().UPLOADFILE, fields, file.getPath(), new CallBack() {
			public void scuess(String result) {
				url[0] = result;
			}

			public void faile() {
				// A failure sets "failed" so the wait ends, and opening that string as a URL then
				// fails the test.
				url[0] = "failed";
			}
		}).upload();
		TestHelp.waitFor(() -> url[0] != null);
		try (InputStream in = new URL(url[0]).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
