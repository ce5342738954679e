/*
 * Click handler the child adapter creates for each row. It passes the adapter's context and the
 * row's AdInfo label to CommonUtils.uninstallApp.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.common.CommonUtils;

final class ChildDeleteClickListener implements View.OnClickListener {
	final AdDetectorChildAdapter adapter;
	final AdInfo item;

	ChildDeleteClickListener(AdDetectorChildAdapter paramAdDetectorChildAdapter, AdInfo paramAdInfo) {
		this.adapter = paramAdDetectorChildAdapter;
		this.item = paramAdInfo;
	}

	@Override
	public final void onClick(View paramView) {
		CommonUtils.uninstallApp(this.adapter.context, this.item.label);
	}
}
