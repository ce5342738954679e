/*
 * Handles row clicks by taking the ScanItem from the clicked view's tag, so a recycled row acts
 * for the item bound to it last. It then calls onSelect with the stored context. A view without a
 * tag does nothing.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener {
	final InstalledAppItem item;
	final Context context;

	ItemClickListener(InstalledAppItem installedAppItem, Context paramContext) {
		item = installedAppItem;
		context = paramContext;
	}

	@Override
	public final void onClick(View paramView) {
		Object localObject = paramView.getTag();
		if (localObject != null)
			((ScanItem) localObject).onSelect(context);
	}
}
