/*
 * OK button handler that closes the given confirm dialog, if any, and then has the setting
 * activity refresh its title views.
 */
package com.baidu.security.scan.activity;

import android.view.View;

import com.baidu.security.common.ConfirmDialog;

final class ScanSettingOkClickListener implements android.view.View.OnClickListener {
    ScanSettingOkClickListener(ScanSettingActivity scansettingactivity, ConfirmDialog confirmdialog) {
        activity = scansettingactivity;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view) {
        // A null dialog is skipped, and the refresh still runs.
        if (dialog != null)
            dialog.dismiss();
        activity.refreshTitleViews();
    }

    final ConfirmDialog dialog;
    final ScanSettingActivity activity;
}
