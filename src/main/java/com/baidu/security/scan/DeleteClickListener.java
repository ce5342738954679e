/*
 * Handles the delete button of an InstalledAppItem row. For an app that both has a package and is
 * installed, it clears confirmed first. It then passes the item to markHandled, which uninstalls
 * the app or deletes the file.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

final class DeleteClickListener implements android.view.View.OnClickListener {
	final InstalledAppItem item;
	final Context context;

	DeleteClickListener(InstalledAppItem installedAppItem, Context paramContext) {
		item = installedAppItem;
		context = paramContext;
	}

	@Override
	public final void onClick(View paramView) {
		if ((item.appInfo.hasPackage) && (item.appInfo.installed))
			item.appInfo.confirmed = false;
		item.markHandled(context);
	}
}
