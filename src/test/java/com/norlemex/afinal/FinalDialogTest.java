/*
 * Checks FinalDialog's two dialogs on a bare activity. The confirm dialog's positive button passes
 * BUTTON_POSITIVE to the listener and closes the dialog. Its negative button closes the dialog
 * without calling the listener. The list dialog passes the index of the tapped item. Every click
 * lands in the clicks list, which each test then compares.
 */
package com.norlemex.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norlemex.patient.app.TestHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDialogTest {

	@Rule
	public final TestRule settled = TestHelp.settled();

	private final List<Integer> clicks = new ArrayList<Integer>();
	/**
	 * Records only the which value; the dialog argument is ignored.
	 */
	private final DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);

	private AlertDialog confirm(int button) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FinalDialog.getInstance(a).showDialog("标题", "确定吗?", "确定", "取消", listener);
		// Taken from Robolectric's record of the most recent alert dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs the work posted to the main looper, so click handling and dismissal finish before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void positiveButtonRunsTheListenerAndCloses() {
		AlertDialog dialog = confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void negativeButtonOnlyCloses() {
		AlertDialog dialog = confirm(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of(), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listItemDialogHandsTheTappedIndex() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FinalDialog.getInstance(a).showListItemDialog(new String[] {"男", "女"}, listener);
		// Item 1 is 女, so the listener receives the index 1, not the text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of(1), clicks);
	}
}
