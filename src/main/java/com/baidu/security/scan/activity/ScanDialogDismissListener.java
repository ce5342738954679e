/*
 * Dialog button handler for the scan setting screen that dismisses the dialog it belongs to and
 * changes no setting, whatever button index it gets.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class ScanDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    ScanDialogDismissListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final ScanSettingActivity activity;
}
