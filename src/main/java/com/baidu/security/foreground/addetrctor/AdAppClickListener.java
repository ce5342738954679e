/*
 * Each click on the attached view calls closeActivity on the activity given at construction.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

final class AdAppClickListener implements View.OnClickListener {
	final AdAppActivity activity;

	AdAppClickListener(AdAppActivity paramAdAppActivity) {
		this.activity = paramAdAppActivity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.closeActivity();
	}
}
