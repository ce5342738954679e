/*
 * Handles clicks on the prohibit button that SmsPermissionItem.createView adds. A click calls
 * setHandled(context, true), which denies the permission at once or first asks for confirmation.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

final class SmsPermissionClickListener implements
		android.view.View.OnClickListener {
	final SmsPermissionItem item;
	final Context context;

	SmsPermissionClickListener(final SmsPermissionItem smsPermissionItem,
			Context paramContext) {
		item = smsPermissionItem;
		context = paramContext;
	}

	@Override
	public final void onClick(View view) {
		item.setHandled(context, true);
	}
}
