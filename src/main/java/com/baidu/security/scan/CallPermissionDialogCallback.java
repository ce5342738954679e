/*
 * Serves as the callback for the confirmation dialog that CallPermissionItem.setHandled shows.
 * Confirming calls denyPermission with the stored context. Cancelling makes no further change.
 */
package com.baidu.security.scan;

import android.content.Context;

import com.baidu.security.privacy.view.SwitchDialogCallback;

/**
 * 禁止拨打电话确认对话框的回调，确认后拒绝该权限
 * 
 */
final class CallPermissionDialogCallback implements SwitchDialogCallback {
	final CallPermissionItem item;
	final Context context;

	CallPermissionDialogCallback(final CallPermissionItem callPermissionItem,
			Context paramContext) {
		item = callPermissionItem;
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
