// Base screen: setContentView injects the @ViewInject fields, then initTitleView() runs.
package com.norlemex.afinal;

import android.app.Activity;
import android.view.View;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, FinalActivity.class);
		initTitleView();
	}

	public void initTitleView() {
	}

	public void titlleOnClick(View v) {
	}
}
