/*
 * Displays a server page in a WebView under a title bar whose left text closes the screen. The
 * base setContentView fills the annotated fields and calls initTitleView, so the title is set and
 * webView is non-null before loadUrl runs. Subclasses change only getUrl and getTitleText. Page
 * starts and ends are reported to the analytics agent on resume and pause.
 */
package com.norlemex.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.HttpConfig;

/**
 * The payment agreement, loaded from the server into a WebView.
 */
public class FuKuanxieyiActivity extends FinalActivity {

	@ViewInject(id=R.id.title_text)
	TextView title_text;
	/**
	 * The injector calls titlleOnClick by name when this text is tapped.
	 */
	@ViewInject(click="titlleOnClick",id=R.id.left_text)
	TextView left_text;
	@ViewInject(id=R.id.webView)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		webView.loadUrl(getUrl());
	}

	/** The page shown; AboutActivity and SocreGuiZeActivity show theirs the same way. */
	protected String getUrl() {
		return HttpConfig.getinstance().FUWUXIEYI;
	}

	protected String getTitleText() {
		return "付款协议";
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
		title_text.setText(getTitleText());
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
