/*
 * Handles a tap on the bill settings screen's adjust-alarm control. It shows the adjust-choice
 * dialog and leaves re-enabling and rescheduling to AdjustDialogDismissListener when that dialog
 * closes.
 */
package com.baidu.security.billguard.billadjust;

import android.view.View;

import com.baidu.security.common.ListDialog;
import com.baidu.security.foreground.traffic.TrafficDialogs;

final class AdjustDialogClickListener implements View.OnClickListener {
    final BillSettingActivity activity;

    AdjustDialogClickListener(BillSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The control stays disabled while the dialog is open, so repeated taps cannot stack
        // dialogs.
        activity.adjustAlarm.setClickable(false);
        ListDialog dialog = TrafficDialogs.createAdjustChoiceDialog(
                activity, 1);
        dialog.showIfNeeded(true);
        dialog.setOnDismissListener(new AdjustDialogDismissListener(this));
    }

}
