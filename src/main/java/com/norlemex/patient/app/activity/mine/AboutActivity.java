/*
 * Fills in the two hooks of FuKuanxieyiActivity: the address comes from the shared HttpConfig
 * instance, and the title is fixed text.
 */
package com.norlemex.patient.app.activity.mine;

import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.FuKuanxieyiActivity;

/**
 * About the app: the server's about page.
 */
public class AboutActivity extends FuKuanxieyiActivity {

	@Override
	protected String getUrl() {
		return HttpConfig.getinstance().ABOUT_URL;
	}

	@Override
	protected String getTitleText() {
		return "关于我们";
	}
}
