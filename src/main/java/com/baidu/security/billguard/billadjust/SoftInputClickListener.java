/*
 * Opens the hand-adjust dialog from the bill settings screen with the soft keyboard shown and the
 * window panned, not resized. It disables the hand-adjust control until SoftInputDismissListener
 * re-enables it.
 */
package com.baidu.security.billguard.billadjust;

import android.view.View;
import android.view.WindowManager;

import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.foreground.traffic.TrafficDialogs;

final class SoftInputClickListener implements View.OnClickListener {
    final BillSettingActivity activity;

    SoftInputClickListener(BillSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Prevents a second dialog from being opened while this one is showing.
        activity.handAdjust.setClickable(false);
        ConfirmDialog dialog = TrafficDialogs
                .createHandAdjustDialog(activity);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.showIfNeeded(true);
        dialog.setOnDismissListener(new SoftInputDismissListener(this));
    }

}
