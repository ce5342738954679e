/*
 * Runs when the daily-limit dialog closes, by OK or cancel. It unlocks the row that
 * DayLimitClickListener disabled and redraws the activity's titles.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class DayLimitDismissListener implements DialogInterface.OnDismissListener {
    final DayLimitClickListener parent;

    DayLimitDismissListener(DayLimitClickListener paramDayLimitClickListener) {
        this.parent = paramDayLimitClickListener;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        this.parent.activity.dayNotifyLayout.setClickable(true);
        this.parent.activity.refreshTitleViews();
    }
}
