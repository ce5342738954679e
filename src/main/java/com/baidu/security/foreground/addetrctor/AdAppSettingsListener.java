/*
 * Opens the system details page for this app's own package, choosing between two intent forms by
 * the position value fixed at construction.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdAppSettingsListener implements View.OnClickListener {
	final AdAppActivity activity;
	final int position;

	AdAppSettingsListener(AdAppActivity paramAdAppActivity, int paramInt) {
		this.activity = paramAdAppActivity;
		this.position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		// Values above 8 use the APPLICATION_DETAILS_SETTINGS action with a package URI. Exactly 8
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
