/*
 * Fills in the two hooks of FuKuanxieyiActivity: HELP_URL comes from the shared HttpConfig
 * instance, and the title is fixed text.
 */
package com.norlemex.patient.app.activity.mine;

import com.norlemex.patient.app.HttpConfig;
import com.norlemex.patient.app.activity.FuKuanxieyiActivity;

/**
 * The score rules: the server's help page.
 */
public class SocreGuiZeActivity extends FuKuanxieyiActivity {

	@Override
	protected String getUrl() {
		return HttpConfig.getinstance().HELP_URL;
	}

	@Override
	protected String getTitleText() {
		return "积分规则";
	}
}
