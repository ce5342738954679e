/*
 * Handles a tap on the activity's adjust-alarm row by showing a choice dialog created with mode 0.
 * The row stays locked until AdjustDialogDismissListener, attached after the dialog is shown,
 * unlocks it and applies the result.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.common.ListDialog;

final class AdjustDialogClickListener implements View.OnClickListener {
    final TrafficSettingActivity activity;

    AdjustDialogClickListener(TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onClick(View paramView) {
        // Disabled so a second tap while the dialog is open does nothing; only
        // AdjustDialogDismissListener.onDismiss turns it back on.
        this.activity.adjustAlarmLayout.setClickable(false);
        ListDialog localListDialog = TrafficDialogs.createAdjustChoiceDialog(this.activity,
                0);
        localListDialog.showIfNeeded(true);
        localListDialog.setOnDismissListener(new AdjustDialogDismissListener(this));
    }
}
