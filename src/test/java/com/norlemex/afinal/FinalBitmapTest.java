/*
 * Checks FinalBitmap.display on an ImageView and on a TextView. A local picture file must end up
 * as the image and as the background. A null or unreachable address must first show the loading
 * image and later the fail image. Each call builds a fresh FinalBitmap with the same two
 * drawables, and loads are awaited through TestHelp.waitFor.
 */
package com.norlemex.afinal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FinalBitmapTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private FinalBitmap bitmap() {
		FinalBitmap fb = FinalBitmap.create(activity);
		fb.configLoadingImage(R.drawable.main_me);
		fb.configLoadfailImage(R.drawable.main_me_ed);
		return fb;
	}

	private static Bitmap shown(Drawable d) {
		// Any drawable that is not a bitmap counts as nothing shown.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static boolean isPicture(Bitmap b) {
		// Matches the 3 by 2 size of the picture the test writes.
		return b != null && b.getWidth() == 3 && b.getHeight() == 2;
	}

	@Test
	public void localFileShowsInImageViewAndAsTextViewBackground() throws Exception {
		File file = File.createTempFile("pic", ".png");
		// Written with java.awt, because Robolectric runs the test on the desktop JVM.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		ImageView image = new ImageView(activity);
		TextView text = new TextView(activity);
		bitmap().display(image, file.getPath());
		bitmap().display(text, file.getPath());
		TestHelp.waitFor(() -> isPicture(shown(image.getDrawable())) && isPicture(shown(text.getBackground())));
	}

	@Test
	public void nullOrUnreachableUriShowsLoadingThenFailImage() {
		ImageView none = new ImageView(activity);
		ImageView away = new ImageView(activity);
		bitmap().display(none, null);
		// Port 1 on the local host is expected to refuse the connection, so the load fails without
		// any server.
		bitmap().display(away, "http://127.0.0.1:1/none.png");
		// Checked at once, before any wait: the loading image must be set during the display call
		// itself.
		assertEquals(R.drawable.main_me, shadowOf(none.getDrawable()).getCreatedFromResId());
		TestHelp.waitFor(() -> shadowOf(none.getDrawable()).getCreatedFromResId() == R.drawable.main_me_ed
				&& shadowOf(away.getDrawable()).getCreatedFromResId() == R.drawable.main_me_ed);
	}
}
