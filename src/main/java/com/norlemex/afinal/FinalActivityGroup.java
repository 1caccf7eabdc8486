// ActivityGroup counterpart of FinalActivity (same injection).
package com.norlemex.afinal;

import android.app.ActivityGroup;
import android.view.View;

/**
 * Fields are only filled for subclasses; an annotated field declared in this class would be
 * skipped.
 */
public class FinalActivityGroup extends ActivityGroup {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This runs after the layout is set so that findViewById finds the views.
		ViewInjector.inject(this, FinalActivityGroup.class);
		initTitleView();
	}

	public void initTitleView() {
	}

	public void titlleOnClick(View v) {
	}
}
