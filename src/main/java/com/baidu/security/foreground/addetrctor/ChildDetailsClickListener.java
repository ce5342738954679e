/*
 * Opens the details screen for one child-list row. It sends a copy of the row's AdInfo as the
 * adAppInfo extra and applies a right-slide transition.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdInfo;

final class ChildDetailsClickListener implements View.OnClickListener {
	final AdDetectorChildAdapter adapter;
	final AdInfo item;

	ChildDetailsClickListener(AdDetectorChildAdapter paramAdDetectorChildAdapter, AdInfo paramAdInfo) {
		this.adapter = paramAdDetectorChildAdapter;
		this.item = paramAdInfo;
	}

	@Override
	public final void onClick(View paramView) {
		// Only these nine fields go to the constructor; fields the adapter also reads, such as
		// icon and level, are not passed.
		AdInfo localAdInfo = new AdInfo(this.item.packageName, this.item.permissions, this.item.domains, this.item.label, this.item.description, this.item.tags, this.item.risk, this.item.signature, this.item.versionCode);

		Intent intent = new Intent(this.adapter.context, AdDetectorDetailsActivtity.class);
		intent.putExtra("adAppInfo", localAdInfo);
		// The adapter's context must be an Activity, since it is cast to one right after this to
		// set the transition.
		this.adapter.context.startActivity(intent);
		((Activity) this.adapter.context).overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
	}
}
