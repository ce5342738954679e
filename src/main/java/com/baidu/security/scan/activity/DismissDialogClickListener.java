/*
 * Dialog button handler that closes the dialog it was clicked in and does nothing else, whatever
 * button index it receives.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class DismissDialogClickListener implements android.content.DialogInterface.OnClickListener {
    DismissDialogClickListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final ScanSettingActivity activity;
}
