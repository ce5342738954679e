/*
 * Cancel button of the log-out-of-account dialog. It only dismisses the dialog and leaves stored
 * account data and views unchanged.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;

final class CancelExitAccountListener implements DialogInterface.OnClickListener {
    
    final SettingActivity activity;

    CancelExitAccountListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
