/*
 * Dialog button handler that only dismisses the dialog that raised the click, regardless of which
 * button index is passed in.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    DismissDialogListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final ScanSettingActivity activity;
}
