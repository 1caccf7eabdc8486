/*
 * Collects free-text feedback. The send button trims the typed text and refuses it with a toast
 * when it is empty; otherwise it hands the text on, thanks the user and closes the screen. The
 * views are bound by @ViewInject, whose click attribute names the method each tap calls, so
 * onClick and titlleOnClick must keep those exact names. onResume and onPause report the page's
 * start and end to the analytics agent.
 */
package com.norlemex.patient.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackStandIn;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.utils.ToastUtils;

/**
 * 意见反馈: the typed text goes to the feedback service. Empty text is refused.
 */
public class FeedbacActivity extends FinalActivity {

	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	@ViewInject(id=R.id.umeng_fb_reply_content)
	EditText umeng_fb_reply_content;
	@ViewInject(click="onClick",id=R.id.umeng_fb_send)
	Button umeng_fb_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected fields are filled from this layout, so every id bound above must exist in
		// it.
		setContentView(R.layout.umeng_fb_activity_conversation);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_fb_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String text = umeng_fb_reply_content.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces also counts as empty.
		if ("".equals(text)) {
			ToastUtils.ToastShort(this, "请输入反馈内容");
			return;
		}
		FeedbackStandIn.send(this, text);
		ToastUtils.ToastShort(this, "感谢您的反馈");
		// The screen closes right after the hand-off; the thanks toast does not wait for or check
		// any result.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void initTitleView() {
		title_text.setText("意见反馈");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		default:
			break;
		}
	}
}
