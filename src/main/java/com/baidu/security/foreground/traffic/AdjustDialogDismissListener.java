/*
 * Runs when the adjust-period choice dialog closes, by choice or by cancel. It unlocks the row,
 * redraws the alarm section, marks the period as changed, logs the stored period and has
 * AlarmScheduler reset the traffic-period alarm.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.Logger;

final class AdjustDialogDismissListener implements DialogInterface.OnDismissListener {
    final AdjustDialogClickListener parent;

    AdjustDialogDismissListener(AdjustDialogClickListener paramAdjustDialogClickListener) {
        this.parent = paramAdjustDialogClickListener;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        this.parent.activity.adjustAlarmLayout.setClickable(true);
        this.parent.activity.refreshAdjustAlarm();
        // Set on every dismiss, even when the dialog was cancelled without a new choice.
        this.parent.activity.settings.setAdjustPeriodChange(true);
        Logger.debug("AdjustAlarm = " + this.parent.activity.settings.getAdjustPeriod());
        AlarmScheduler.resetTrafficPeriod(this.parent.activity.context);
    }
}
