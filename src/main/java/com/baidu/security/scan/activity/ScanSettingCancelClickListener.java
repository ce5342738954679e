/*
 * Cancel button handler that closes the given confirm dialog, when one was passed, and then opens
 * the activity's month picker.
 */
package com.baidu.security.scan.activity;

import android.view.View;

import com.baidu.security.common.ConfirmDialog;

final class ScanSettingCancelClickListener implements android.view.View.OnClickListener {
    ScanSettingCancelClickListener(ScanSettingActivity scansettingactivity, ConfirmDialog confirmdialog) {
        activity = scansettingactivity;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view) {
        // A null dialog is simply skipped, and the month picker still opens.
        if (dialog != null)
            dialog.dismiss();
        activity.showMonthPicker();
    }

    final ConfirmDialog dialog;
    final ScanSettingActivity activity;
}
