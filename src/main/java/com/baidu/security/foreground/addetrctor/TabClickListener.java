/*
 * Turns the main tab activity's view pager by the id of the clicked view. The apptitle view
 * selects page 0 and the recordtitle view selects page 1.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.R;

final class TabClickListener implements View.OnClickListener {
	final AdDetectorMainTabActivity activity;

	private TabClickListener(AdDetectorMainTabActivity paramAdDetectorMainTabActivity) {
		this.activity = paramAdDetectorMainTabActivity;
	}

	// Gives the activity access to the private constructor.
	TabClickListener(AdDetectorMainTabActivity paramAdDetectorMainTabActivity, byte marker) {
		this(paramAdDetectorMainTabActivity);
	}

	@Override
	public final void onClick(View paramView) {
		// Any other id leaves the pager on its current page.
		switch (paramView.getId()) {
		case R.id.apptitle:
			this.activity.viewPager.setCurrentItem(0);
			break;
		case R.id.recordtitle:
			this.activity.viewPager.setCurrentItem(1);
			break;
		}
	}
}
