/*
 * Re-enables the activity's backButton when the dialog it listens to is cancelled; cancelling
 * already closes the dialog, so nothing is dismissed here.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SecurityMainActivity activity;

    DialogCancelListener(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        this.activity.backButton.setEnabled(true);
    }
}
