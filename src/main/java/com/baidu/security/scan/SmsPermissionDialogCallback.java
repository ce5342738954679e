/*
 * Serves as the callback for the dialog that SmsPermissionItem.setHandled shows. Confirming calls
 * denyPermission with the stored context. Cancelling makes no further change.
 */
package com.baidu.security.scan;

import android.content.Context;

import com.baidu.security.privacy.view.SwitchDialogCallback;

final class SmsPermissionDialogCallback implements SwitchDialogCallback {
	final SmsPermissionItem item;
	final Context context;

	SmsPermissionDialogCallback(final SmsPermissionItem smsPermissionItem,
			Context paramContext) {
		item = smsPermissionItem;
		context = paramContext;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onConfirm() {
		item.denyPermission(context);
	}
}
