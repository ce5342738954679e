/*
 * Confirm handler for the month plan screen: it saves settings, starts or queues a traffic
 * adjustment, then always finishes the activity. Operator settings are saved only when the
 * activity's params are valid, while the month plan is saved every time.
 */
package com.baidu.security.foreground.traffic;

import android.content.Intent;
import android.view.View;

import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.Logger;

final class MonthPlanConfirmClickListener implements View.OnClickListener {
    final TrafficMonthPlanSetActivity activity;

    MonthPlanConfirmClickListener(TrafficMonthPlanSetActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.invalidParams) {
            activity.saveOperatorSettings();
        }
        activity.saveMonthPlan();

        if (!TrafficControlActivity.adjusting) {
            // While a bill adjustment runs, the traffic adjustment is marked pending and the
            // shared flags are set so no second one starts; a broadcast then asks for it to begin.
            if (BillAdjustFlags.adjusting) {
                Logger.debug("bill is adjusting , wait");

                activity.trafficSettings.setTrafficPending(true);
                activity.trafficSettings.setTrafficPendingPeriod(false);
                TrafficControlActivity.adjustStopped = false;
                TrafficControlActivity.adjusting = true;

                Intent intentAdjust = new Intent(
                        "com.baidu.app.adjust.start");
                activity.context.sendBroadcast(intentAdjust);
            } else {
                activity.startAdjust(activity.context);
            }
        }
        activity.finish();
    }
}
