/*
 * Asks whatever receiver listens for these actions to add or remove a package from an ignore list,
 * using an implicit broadcast whose extras carry the package name and, for removal, an integer
 * type.
 */
package com.baidu.security.foreground;

import android.content.Context;
import android.content.Intent;

public class IgnoreBroadcaster {

	public static void addIgnore(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setAction("com.baidu.ui.action.ADD_IGNORE");
		intent.putExtra("packageName", packageName);
		context.sendBroadcast(intent);
	}

	/**
	 * 删除ignore
	 */
	public static void deleteIgnore(Context context, String packageName,
			int type) {
		Intent intent = new Intent();
		intent.setAction("com.baidu.ui.action.DELETE_IGNORE");
		intent.putExtra("packageName", packageName);
		// The type is passed through as given, with no range check.
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

}
