/*
 * Click handler that passes the details activity and its adInfo label to CommonUtils.uninstallApp.
 * adInfo is read when the click happens, not at construction.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.common.CommonUtils;

final class DetailsUninstallClickListener implements View.OnClickListener {
	final AdDetectorDetailsActivtity activity;

	DetailsUninstallClickListener(AdDetectorDetailsActivtity paramAdDetectorDetailsActivtity) {
		this.activity = paramAdDetectorDetailsActivtity;
	}

	@Override
	public final void onClick(View view) {
		CommonUtils.uninstallApp(this.activity, this.activity.adInfo.label);
	}
}
