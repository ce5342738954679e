/*
 * Opens this app's system details page from the main tab screen, choosing the intent form by the
 * position given at construction.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final AdDetectorMainTabActivity activity;
	final int position;

	SettingsClickListener(AdDetectorMainTabActivity paramAdDetectorMainTabActivity, int paramInt) {
		this.activity = paramAdDetectorMainTabActivity;
		this.position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		// Above 8, the APPLICATION_DETAILS_SETTINGS action is used with a package URI. Exactly 8
		// launches the Settings InstalledAppDetails class with a pkg extra. Below 8, the click
		// does nothing.
		if (this.position > 8) {
			Uri localUri = Uri.parse("package:com.baidu.security");
			Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
			this.activity.startActivity(localIntent);
		} else if (this.position == 8) {
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("pkg", "com.baidu.security");
			this.activity.startActivity(localIntent);
		}
	}
}
