/*
 * When the package dialog closes, by OK or cancel, re-enables the packages row and redraws the
 * package settings, auto-adjust, adjust-alarm and GPRS sections of TrafficSettingActivity.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class TrafficLimitDismissListener implements DialogInterface.OnDismissListener
{
    final TrafficLimitClickListener parent;

    TrafficLimitDismissListener(TrafficLimitClickListener paramTrafficLimitClickListener)
    {
        this.parent = paramTrafficLimitClickListener;
    }

    public final void onDismiss(DialogInterface paramDialogInterface)
    {
        this.parent.activity.packagesLayout.setClickable(true);
        this.parent.activity.refreshPackageSettings();
        this.parent.activity.refreshAutoAdjust();
        this.parent.activity.refreshAdjustAlarm();
        this.parent.activity.refreshGprsSection();
    }
}
