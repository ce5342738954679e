/*
 * Runs when the adjust-choice dialog closes. It restores the adjust-alarm control, refreshes the
 * activity's alarm display, marks the bill adjust period as changed, and reschedules the bill
 * period alarm through AlarmScheduler.
 */
package com.baidu.security.billguard.billadjust;

import android.content.DialogInterface;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.Logger;

final class AdjustDialogDismissListener implements DialogInterface.OnDismissListener {
    final AdjustDialogClickListener parent;

    AdjustDialogDismissListener(AdjustDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        // Undoes the setClickable(false) done in AdjustDialogClickListener.onClick.
        parent.activity.adjustAlarm.setClickable(true);
        parent.activity.refreshAlarm();
        parent.activity.settings.setBillAdjustPeriodChange(true);
        Logger.debug("AdjustAlarm = "
                + parent.activity.settings.getAdjustPeriodBill());
        AlarmScheduler.resetBillPeriod(parent.activity.context);
    }

}
