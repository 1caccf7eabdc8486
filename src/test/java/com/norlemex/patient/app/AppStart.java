/*
 * Drives the launch path the way the splash screen decides it, through the config preference
 * isFrist and the stored user. The launch helper writes that flag on a throwaway LoadActivity,
 * then builds the real one and waits until it starts a screen or finishes. The first test walks
 * from splash to guide to main, checks main's texts and its Module4 child, and renders main to a
 * PNG. The other two tests check where a second start goes with no user, with a valid stored user
 * and with a stale key.
 */
package com.norlemex.patient.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norlemex.patient.app.activity.LoadActivity;
import com.norlemex.patient.app.activity.MainActivity;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.mine.DaoHangActivity;
import com.norlemex.patient.app.activity.user.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app as a phone does: the launcher's splash, then the screen it opens. Run
 * `mvn test -Dtest=AppStart`: it prints the main screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/** Launches the splash with the guide flag set as given and waits for the screen it opens. */
	private static Intent launch(boolean first, Activity[] splash) {
		// Built without setup, so its onCreate does not run; it only provides access to the app's
		// shared preferences.
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).get();
		load.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFrist", first).commit();
		// A second instance is built and set up, so its onCreate reads the flag just written.
		load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		final LoadActivity l = load;
		// Handed back through the array, because callers check whether the splash is finishing and
		// later store a user through it.
		splash[0] = load;
		// Stops on either sign that the splash has acted: a started screen or finishing.
		TestHelp.waitFor(() -> shadowOf(l).peekNextStartedActivity() != null || l.isFinishing());
		return shadowOf(l).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideThenMain() throws Exception {
		Activity[] splash = new Activity[1];
		UserInfoConfig.isLogined = false;
		Intent next = launch(true, splash);
		assertEquals(DaoHangActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash[0].isFinishing());

		// Started with the intent the splash produced, as the system would start it.
		DaoHangActivity guide = Robolectric.buildActivity(DaoHangActivity.class, next).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		// There are two guide pages; after moving to page 1, the loop takes the last child whose
		// start button is visible.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.start_use_btn);
			if (b.getVisibility() == View.VISIBLE) {
				start = b;
			}
		}
		start.performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TestHelp.waitFor(() -> true);
		View decor = screen.getWindow().getDecorView();
		String texts = TestHelp.texts(decor);
		System.out.println("---- start screen ----\n" + texts + "----------------------");
		assertTrue(texts, texts.contains("找专家") && texts.contains("我的问诊"));
		// Logged out, the mine tab hosts LoginActivity under the local id Module4.
		assertTrue(screen.getLocalActivityManager().getActivity("Module4") instanceof LoginActivity);

		// The buildDir system property selects the output folder, with target as the default.
		File dir = new File(System.getProperty("buildDir", "target"));
		dir.mkdirs();
		File png = new File(dir, "start-screen.png");
		// Falls back to 480 by 800 when the decor has not been laid out; it is then measured and
		// laid out at that size so draw has something to paint.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("wrote " + png.getAbsolutePath());
		// More than 1000 bytes rules out a nearly empty PNG.
		assertTrue(png.length() > 1000);
	}

	@Test
	public void secondStartOpensMainWithoutStoredUser() {
		Activity[] splash = new Activity[1];
		// Cleared through a bare splash, so no uid or ukey is stored before the launch.
		UserInfoConfig.clearUserInfo(Robolectric.buildActivity(LoadActivity.class).get());
		Intent next = launch(false, splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A new process: UserInfoConfig has not opened the stored user yet. */
	private static void restart() throws Exception {
		// The name must match the field in UserInfoConfig exactly; renaming that field breaks this
		// reflection.
		Field stored = UserInfoConfig.class.getDeclaredField("sharhPreferences");
		stored.setAccessible(true);
		stored.set(null, null);
	}

	@Test
	public void secondStartLogsTheUserStoredAtLoginInOrOpensMainOnStaleKey() throws Exception {
		Activity[] splash = new Activity[1];
		restart();
		TestHelp.loginNewUser(Robolectric.buildActivity(LoginActivity.class).get());
		// Reset again after login, so the launch reads the user from storage rather than from
		// memory.
		restart();
		UserInfoConfig.isLogined = false;
		Intent next = launch(false, splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The flag was false before the launch, so only the splash can have set it.
		assertTrue(UserInfoConfig.isLogined);

		// a key the server no longer knows: the splash shows the server's message and opens main logged out
		com.norlemex.patient.app.activity.bean.UserBean stale = new com.norlemex.patient.app.activity.bean.UserBean();
		stale.setUid("1");
		stale.setUkey("stale");
		// Written through the previous splash; the next launch reads this uid and ukey.
		UserInfoConfig.commitUserInfo(stale, splash[0]);
		UserInfoConfig.isLogined = false;
		assertEquals(MainActivity.class.getName(), launch(false, splash).getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(!UserInfoConfig.isLogined);
	}
}
