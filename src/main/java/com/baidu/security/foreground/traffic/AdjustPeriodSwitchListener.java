/*
 * Reacts to the periodic-adjust switch. It stores the new on/off state, redraws the alarm section,
 * logs the period and flags it as changed. It then either resets the traffic-period alarm through
 * AlarmScheduler or cancels it directly through AlarmManager.
 */
package com.baidu.security.foreground.traffic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.Logger;

final class AdjustPeriodSwitchListener
        implements CompoundButton.OnCheckedChangeListener {
    final TrafficSettingActivity activity;

    AdjustPeriodSwitchListener(
            TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton,
            boolean paramBoolean) {
        this.activity.settings
                .setAbleAdjustPeriod(paramBoolean);
        this.activity.refreshAdjustAlarm();
        Logger.debug("onCheckedChanged  period = "
                + this.activity.settings.getAdjustPeriod() + " isChecked = "
                + paramBoolean);
        this.activity.settings
                .setAdjustPeriodChange(true);
        if (paramBoolean) {
            AlarmScheduler.resetTrafficPeriod(this.activity.context);
        } else {
            // The cancel only matches an alarm whose PendingIntent is equal to this one: a
            // broadcast with the same action string, request code 0 and no differing intent data.
            // Any other scheduled alarm keeps running.
            Context localContext = this.activity.context;
            String str = "com.baidu.app.traffic.adjust.period";
            Logger.debug("cancelAdjustPeriod");
            ((AlarmManager) localContext.getSystemService("alarm"))
                    .cancel(PendingIntent.getBroadcast(
                                    localContext, 0,
                                    new Intent(str), 0));
        }
    }
}
