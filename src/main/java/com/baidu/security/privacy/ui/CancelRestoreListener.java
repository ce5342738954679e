/*
 * When the dialog is cancelled, this turns the activity's engine switch back on, so a dismissed
 * dialog leaves the switch checked.
 */
package com.baidu.security.privacy.ui;

import android.content.DialogInterface;

final class CancelRestoreListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    CancelRestoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.engineSwitch.setChecked(true);
    }
}
