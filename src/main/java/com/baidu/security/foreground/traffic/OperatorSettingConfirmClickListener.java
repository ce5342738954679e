/*
 * Confirm handler for the operator setting screen; it branches on how the activity was opened and
 * always finishes it afterwards. With checkNow set, it saves operator settings and starts a bill
 * adjustment, or queues one when a traffic adjustment is running; no bill adjustment starts while
 * one is already flagged. Otherwise, adjustType 0 passes the current selections to the month plan
 * screen, and types 1 and 2 only save the settings.
 */
package com.baidu.security.foreground.traffic;

import android.content.Intent;
import android.view.View;

import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.Logger;

final class OperatorSettingConfirmClickListener implements View.OnClickListener {
    final TrafficOperatorSettingActivity activity;

    OperatorSettingConfirmClickListener(TrafficOperatorSettingActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        if (activity.checkNow) {
            TrafficOperatorSettingActivity.saveOperatorSettings(
                    activity);
            if (!BillAdjustFlags.adjusting) {
                // Queuing mirrors the month plan screen: the bill adjustment is marked pending and
                // flagged as running, then a broadcast requests its start.
                if (TrafficControlActivity.adjusting) {
                    Logger.debug("traffic is adjusting , wait");

                    activity.settings.setBillPending(true);
                    activity.settings.setBillPendingPeriod(false);
                    BillAdjustFlags.adjustPeriod = false;
                    BillAdjustFlags.adjusting = true;

                    Intent intentAdjust = new Intent(
                            "com.baidu.app.adjust.start.bill");
                    activity.context.sendBroadcast(intentAdjust);
                } else {
                    activity.startBillAdjust(activity.context);
                }
            }
        } else {
            if (activity.adjustType == 0) {
                Intent i = new Intent(activity.context,
                        TrafficMonthPlanSetActivity.class);
                // The extras carry both the index and the label of the operator, province and
                // type, read from the shared selection state.
                i.putExtra("operatorId", TrafficDialogs.billSelection);
                i.putExtra("operatorString",
                        TrafficDialogs.billSelectionLabel);
                i.putExtra("privinceId", TrafficDialogs.trafficSelection);
                i.putExtra("privinceString",
                        TrafficDialogs.trafficSelectionLabel);
                i.putExtra("typeId", TrafficDialogs.selectedIndex);
                i.putExtra("typeString", TrafficDialogs.selectedLabel);
                activity.context.startActivity(i);
            } else if (1 == activity.adjustType) {
                TrafficOperatorSettingActivity.saveOperatorSettings(
                        activity);
            } else if (2 == activity.adjustType) {
                TrafficOperatorSettingActivity.saveOperatorSettings(
                        activity);
            }
        }

        activity.finish();
    }
}
