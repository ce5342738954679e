/*
 * On the confirm button of a dialog, applies the ignore action on the detail activity with true,
 * sets the ever-show-ignore-dialog flag in AppPrefs, and then dismisses the dialog.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;

final class ScanConfirmListener implements DialogInterface.OnClickListener {
    final AppPrefs packageMonitor;
    final ScanResultDetailActivity activity;

    ScanConfirmListener(ScanResultDetailActivity activity, AppPrefs packageMonitor) {
        this.activity = activity;
        this.packageMonitor = packageMonitor;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.applyIgnore(true);
        this.packageMonitor.setEverShowIgnoreDialog(true);
        dialog.dismiss();
    }
}
