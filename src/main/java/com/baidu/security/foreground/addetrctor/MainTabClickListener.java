/*
 * Each click on the attached view calls exitActivity on the main tab activity given at
 * construction.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

final class MainTabClickListener implements View.OnClickListener {
	final AdDetectorMainTabActivity activity;

	MainTabClickListener(AdDetectorMainTabActivity paramAdDetectorMainTabActivity) {
		this.activity = paramAdDetectorMainTabActivity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.exitActivity();
	}
}
