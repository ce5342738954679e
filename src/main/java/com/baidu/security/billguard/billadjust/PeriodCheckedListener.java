/*
 * Reacts to the periodic-adjust switch on the bill settings screen. It saves the choice, refreshes
 * the activity's alarm display and marks the period as changed, then either reschedules the bill
 * period alarm or cancels it.
 */
package com.baidu.security.billguard.billadjust;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.Logger;

final class PeriodCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BillSettingActivity activity;

    PeriodCheckedListener(BillSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        activity.settings.setAbleAdjustPeriodBill(isChecked);
        activity.refreshAlarm();
        Logger.debug("onCheckedChanged  period = "
                + activity.settings.getAdjustPeriodBill() + " isChecked = "
                + isChecked);
        // The change flag is set in both branches, before scheduling or cancelling.
        activity.settings.setBillAdjustPeriodChange(true);
        if (isChecked) {
            AlarmScheduler.resetBillPeriod(activity.context);
        } else {
            // 取消定时校准
            Context context = activity.context;
            // The cancel only removes an alarm whose PendingIntent matches this one: same
            // broadcast action, request code 0 and intent filter fields. An alarm built
            // differently would keep running.
            Logger.debug("cancelBillAdjustPeriod");
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .cancel(PendingIntent.getBroadcast(context, 0,
                            new Intent("com.baidu.app.traffic.adjust.period.bill"), 0));
        }
    }

}
