/*
 * Opens one picture from the intent's "url" extra and hands it to FinalBitmap, which loads it off
 * the main thread and sets it on imageView. The annotated views are filled by setContentView, so
 * display must come after it. Tapping the left title text finishes the screen.
 */
package com.norlemex.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.FinalBitmap;
import com.norlemex.afinal.annotation.view.ViewInject;

/**
 * Shows one picture, given by the "url" extra (an http address or a local file path).
 */
public class ShowImageActivity extends FinalActivity {

	@ViewInject(id=R.id.title_text)
	TextView title_text;
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	@ViewInject(id=R.id.imageView)
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		String url = getIntent().getStringExtra("url");
		// A missing extra gives null, so nothing is loaded; with no images configured, the view
		// stays empty.
		FinalBitmap.create(this).display(imageView, url);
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
		title_text.setText("查看图片");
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
