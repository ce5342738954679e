/*
 * Closes the owning auto-adjust-failure activity whenever the dialog it is attached to is
 * dismissed, so the activity does not outlive that dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class AutoAdjustFailDismissListener implements DialogInterface.OnDismissListener {
    final TrafficAutoAdjustFailActivity activity;

    AutoAdjustFailDismissListener(TrafficAutoAdjustFailActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
