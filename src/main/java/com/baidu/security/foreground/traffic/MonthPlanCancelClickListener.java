/*
 * Cancel button handler for the month plan screen: it finishes the activity without saving any of
 * the entered values.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

final class MonthPlanCancelClickListener implements View.OnClickListener {
    final TrafficMonthPlanSetActivity activity;

    MonthPlanCancelClickListener(TrafficMonthPlanSetActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
