/*
 * Handles the two buttons of a SwitchDialog: confirming turns defense off on the activity and
 * records that, while cancelling only cancels the dialog.
 */
package com.baidu.security.privacy.ui;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.privacy.view.SwitchDialogCallback;

final class ConfirmDialogListener implements SwitchDialogCallback {
    final MainActivity activity;
    final SwitchDialog dialog;

    ConfirmDialogListener(MainActivity activity, SwitchDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        activity.setDefenseEnabled(false);
        // Logged after the change, with state 0 under event code 1003001.
        BehaviorDatabase.getInstance(activity).sendState("1003001", 0);
    }

    @Override
    public final void onCancel() {
        dialog.cancel();
    }
}
