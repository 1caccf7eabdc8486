package com.norlemex.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlemex.patient.app.activity.bean.UserBean;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The host's part for the tests: the stub server's address, waiting for the app, and its outside world. */
public final class TestHelp {

	public static final String SERVER = System.getProperty("patient.server", "http://127.0.0.1:8080/");

	static {
		HttpConfig.MODE = HttpConfig.LAN;
	}

	private TestHelp() {
	}

	/** Runs the main looper until the condition holds (the app's network and image threads post to it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/**
	 * Every test class's rule: a test ends only once the requests and image loads that it started have landed in it.
	 * Then its windows are taken down, so that a timer still running (the SMS code countdown) draws nothing into the
	 * next test.
	 */
	public static TestRule settled() {
		return new ExternalResource() {
			@Override
			protected void after() {
				do {
					waitFor(() -> !inFlight());
					shadowOf(Looper.getMainLooper()).idle();
				} while (inFlight());
				WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
				for (String name : windows.getViewRootNames()) {
					windows.removeView(windows.getRootView(name), true);
				}
			}
		};
	}

	/** Whether a thread still runs a request (NetUtils, UploadFileUtils) or an image load (FinalBitmap). */
	private static boolean inFlight() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.norlemex.patient.app.net.")
						|| frame.getClassName().startsWith("com.norlemex.afinal.FinalBitmap")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The user's pull on a pull-to-refresh list at its top: a drag down, then letting go. */
	public static void pull(PullToRefreshBase<?> view) {
		long t = SystemClock.uptimeMillis();
		for (int y = 10; y <= 1000; y += 10) {
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
		}
	}

	/** A pull on the list while its address has no network: the rows shown stay, and the refresh ends. */
	public static void failedRefreshKeepsTheRows(PullToRefreshListView view, String address) throws Exception {
		ListView list = view.getRefreshableView();
		int rows = list.getAdapter().getCount();
		Runnable online = offline(address);
		try {
			pull(view);
			assertTrue(view.isRefreshing());
			assertEquals(rows, list.getAdapter().getCount());
			waitFor(() -> !view.isRefreshing());
		} finally {
			online.run();
		}
		assertEquals(rows, list.getAdapter().getCount());
	}

	/** No network for one address of HttpConfig: it points at a closed port until the returned action restores it. */
	public static Runnable offline(String address) throws Exception {
		Field field = HttpConfig.class.getField(address);
		HttpConfig config = HttpConfig.getinstance();
		Object url = field.get(config);
		field.set(config, "http://127.0.0.1:1/");
		return () -> {
			try {
				field.set(config, url);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		};
	}

	/** Waits for the stub server that the build starts. */
	public static void serverUp() throws Exception {
		URL url = new URL(SERVER);
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket(url.getHost(), url.getPort())) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		fail("stub server not up at " + SERVER);
	}

	/** A POST to the server as the outside world (or a test's setup) makes it; returns the envelope. */
	public static JSONObject post(String path, String... pairs) throws Exception {
		serverUp();
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return JSON.parseObject(body);
	}

	private static int next = (int) (System.nanoTime() % 9000000);

	/** A fresh mobile number, so that tests sharing one server do not meet. */
	public static String newMobile() {
		return "139" + String.format("%08d", (next++) % 100000000);
	}

	/** Registers a user through the server (code from the SMS stand-in), logs in and stores it as the app does. */
	public static UserBean loginNewUser(Activity activity) throws Exception {
		String mobile = newMobile();
		post("api/verification_code", "mobile", mobile);
		String code = post("stub/sms", "mobile", mobile).getString("data");
		post("api/register", "mobile", mobile, "password", "123456", "code", code);
		UserBean user = JSON.parseObject(post("api/login", "mobile", mobile, "password", "123456").getString("data"), UserBean.class);
		UserInfoConfig.commitUserInfo(user, activity);
		UserInfoConfig.isLogined = true;
		return user;
	}

	/** Runs the camera screen started by this intent (permission granted), taps the shutter and returns its result intent. */
	public static android.content.Intent takePhoto(android.content.Intent start) {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		Activity camera = org.robolectric.Robolectric.buildActivity(com.norlemex.patient.app.camera.CameraAty.class, start).setup().get();
		camera.findViewById(com.norlemex.patient.app.activity.R.id.btn_shutter_camera).performClick();
		waitFor(camera::isFinishing);
		return shadowOf(camera).getResultCode() == Activity.RESULT_OK ? shadowOf(camera).getResultIntent() : null;
	}

	/** Every visible text on the screen, in tree order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
