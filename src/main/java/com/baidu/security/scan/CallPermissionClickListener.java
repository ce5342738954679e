/*
 * Handles clicks on the prohibit button that CallPermissionItem.createView adds. A click calls
 * setHandled(context, true), which either denies the permission at once or first asks for
 * confirmation.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

/**
 * 禁止拨打电话按钮的点击事件处理Listener
 * 
 */
final class CallPermissionClickListener implements android.view.View.OnClickListener {
	final CallPermissionItem item;
	final Context context;

	CallPermissionClickListener(
			final CallPermissionItem callPermissionItem, Context paramContext) {
		item = callPermissionItem;
		context = paramContext;
	}

	@Override
	public final void onClick(View view) {
		item.setHandled(context, true);
	}
}
