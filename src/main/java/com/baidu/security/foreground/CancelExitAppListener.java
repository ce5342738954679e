/*
 * Cancel button of the exit-app dialog. It only dismisses the dialog, so the app keeps running and
 * no pref changes.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;

final class CancelExitAppListener implements DialogInterface.OnClickListener {
    
    final SettingActivity activity;

    CancelExitAppListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
