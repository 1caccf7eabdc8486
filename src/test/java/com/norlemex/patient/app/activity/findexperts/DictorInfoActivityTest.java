/*
 * Robolectric tests for the doctor page, opened with a DictorInfoBean parsed from the search API
 * and a "from" extra. With "attention" the bottom button books the doctor; with "list" it returns
 * RESULT_OK and finishes. The tests cover switching tabs in the ViewPager and following or
 * unfollowing through the heart icon, checked against the followed-doctor API. They also cover the
 * share dialog, opening an article and an album picture, and how CommentAdapter fills a reused
 * row.
 */
package com.norlemex.patient.app.activity.findexperts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.*;
import com.norlemex.patient.app.TestHelp;
import com.norlemex.patient.app.activity.*;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.activity.adapter.CommentAdapter;
import com.norlemex.patient.app.activity.bean.*;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictorInfoActivityTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	@BeforeClass
	public static void server() throws Exception {
		TestHelp.serverUp();
	}

	/**
	 * Takes the first raw JSON entry of a name search and parses it into the bean passed as the
	 * extra.
	 */
	private static DictorInfoActivity open(String from) throws Exception {
		String doctor = TestHelp.post("api/search_dictor", "key", "张明远").getJSONArray("data").getString(0);
		Intent intent = new Intent().putExtra("from", from).putExtra("dictorInfoBean", JSON.parseObject(doctor, DictorInfoBean.class));
		return Robolectric.buildActivity(DictorInfoActivity.class, intent).setup().get();
	}

	/**
	 * Returns the drawable resource the attention_text image was created from, as recorded by its
	 * shadow.
	 */
	private static int icon(Activity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.attention_text)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Raw JSON text of the user's followed doctors; it is "[]" when the user follows none.
	 */
	private static String followed(UserBean user) throws Exception {
		return TestHelp.post("api/attention_dictor_list", "uid", user.getUid(), "ukey", user.getUkey()).getString("data");
	}

	@Test
	public void showsTheDoctorWithItsTabsAndBooksHim() throws Exception {
		DictorInfoActivity screen = open("attention");
		ViewPager pager = screen.findViewById(R.id.viewPager);
		String shown = TestHelp.texts(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("张明远的主页") && shown.contains("擅长：冠心病、高血压的介入治疗") && shown.contains("北京第一人民医院"));
		int[] tabs = { R.id.experts_article_btn, R.id.experts_style_btn, R.id.patient_share_btn, R.id.baseInfo_btn };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			// The buttons are clicked in the order article, style, share, base info, and the pages
			// reached are (i + 1) % 4 = 1, 2, 3, 0, so base info is page 0.
			assertEquals((i + 1) % 4, pager.getCurrentItem());
		}
		screen.findViewById(R.id.patient_share_btn).performClick();
		// Share is selected again and the main looper idled so that the comments are in the pager
		// before its text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(TestHelp.texts(pager).contains("医生很耐心，讲解清楚。"));

		Button book = screen.findViewById(R.id.sure_btn);
		assertEquals("申请预约", book.getText().toString());
		// The booking extras come from the parsed doctor: id 1, money 500.0, and its address and
		// area code.
		book.performClick();
		Intent booking = shadowOf(screen).getNextStartedActivity();
		assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("1", booking.getStringExtra("dicIds"));
		assertEquals("500.0", booking.getStringExtra("moneys"));
		assertEquals("北京", booking.getStringExtra("orderAddress"));
		assertEquals("110000", booking.getStringExtra("area_code"));
	}

	@Test
	public void followAndUnfollowTurnTheHeartAndTheFollowedList() throws Exception {
		DictorInfoActivity screen = open("attention");
		// Logged in after setup; the follow requests below carry this user, so followed(user)
		// shows their effect.
		UserBean user = TestHelp.loginNewUser(screen);
		assertEquals(R.drawable.icon_like, icon(screen));
		screen.findViewById(R.id.attention_text).performClick();
		// The icon changes only once the follow request has answered, hence the wait.
		TestHelp.waitFor(() -> icon(screen) == R.drawable.icon_like_red);
		assertTrue(followed(user).contains("\"dictorinfoId\":1"));

		// A second tap unfollows, leaving the followed list as "[]".
		screen.findViewById(R.id.attention_text).performClick();
		TestHelp.waitFor(() -> icon(screen) == R.drawable.icon_like);
		assertEquals("[]", followed(user));
	}

	@Test
	public void shareOffersThePlatformsAndClosesOnAPick() throws Exception {
		DictorInfoActivity screen = open("attention");
		screen.findViewById(R.id.share_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(dialog).getTitle().toString());
		assertEquals("微信", shadowOf(dialog).getItems()[0].toString());
		// Picking the first platform closes the dialog.
		shadowOf(dialog).clickOnItem(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void fromTheListAnArticleAndAPictureOpenAndConfirmReturns() throws Exception {
		DictorInfoActivity screen = open("list");
		ViewPager pager = screen.findViewById(R.id.viewPager);
		screen.findViewById(R.id.experts_article_btn).performClick();
		((PullToRefreshListView) pager.findViewById(R.id.pullToRefreshListView)).getRefreshableView().performItemClick(null, 1, 0);
		// The started intent is run in a real ArticleActivity to check that it carries the right
		// article.
		Intent article = shadowOf(screen).getNextStartedActivity();
		ArticleActivity articleScreen = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
		assertTrue(TestHelp.texts(articleScreen.getWindow().getDecorView()).contains("冠心病的日常预防"));

		screen.findViewById(R.id.experts_style_btn).performClick();
		((PullToRefreshGridView) pager.findViewById(R.id.pullToRefreshGridView)).getRefreshableView().performItemClick(null, 0, 0);
		// Position 0 of the grid is the doctor's first album picture, whose URL is passed as
		// "url".
		Intent picture = shadowOf(screen).getNextStartedActivity();
		assertTrue(picture.getStringExtra("url").endsWith("/files/album_1_1.png"));
		ShowImageActivity pictureScreen = Robolectric.buildActivity(ShowImageActivity.class, picture).setup().get();
		ImageView image = pictureScreen.findViewById(R.id.imageView);
		// The picture loads asynchronously, so the test waits until the ImageView holds a bitmap.
		TestHelp.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		Button sure = screen.findViewById(R.id.sure_btn);
		// In list mode the button does not offer booking; clicking it sets RESULT_OK and finishes
		// the page.
		assertFalse("申请预约".equals(sure.getText().toString()));
		sure.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRecycledCommentRowLosesTheOldUser() {
		// Only the first comment has a user name. Its row is reused for position 1, which must
		// clear the name and reset the icon to the default.
		Comment named = new Comment(1, 1, "好", 5f);
		named.setUserName("患者甲");
		CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(named, new Comment(1, 2, "行", 4f)));
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", ((TextView) row.findViewById(R.id.comment_name_text)).getText().toString());
		assertEquals(R.drawable.user_default_icon, shadowOf(row.findViewById(R.id.user_icon_img).getBackground()).getCreatedFromResId());
	}
}
