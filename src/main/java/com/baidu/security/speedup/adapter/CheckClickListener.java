/*
 * Handles a click on one row: it flips the item's checked flag and moves the adapter's
 * selectedCount up or down, clamped to the range 0 to items.size(). It then notifies the adapter's
 * listener with the row position and records statistic 3008006 with the item's package name.
 */
package com.baidu.security.speedup.adapter;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.PackageItem;

final class CheckClickListener implements View.OnClickListener {

	final ProcessWhiteListAdapter adapter;
	final ListItem item;
	final int position;

	CheckClickListener(ProcessWhiteListAdapter adapter, ListItem item,
			int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// 维护一个selectedCount的值，只有被勾选和反选的时候才更新
		item.setChecked(!item.isChecked());
		if (item.isChecked()) {
			adapter.selectedCount++;
		} else {
			adapter.selectedCount--;
		}
		// The clamp keeps the count in range even if flags and count drift apart; for example,
		// with 5 items and a count already at 5, a new check still leaves 5.
		if (adapter.selectedCount < 0) {
			adapter.selectedCount = 0;
		} else if (adapter.selectedCount > adapter.items.size()) {
			adapter.selectedCount = adapter.items.size();
		}
		if (adapter.listener != null) {
			adapter.listener.onItemChanged(position);
		}
		// 发统计
		PackageItem pkgItem = (PackageItem) item;
		BehaviorDatabase database = BehaviorDatabase.getInstance(adapter.context);
		pkgItem.getLabel();
		database.sendAppInfo("3008006", pkgItem.getPackageName());
	}
};
