/*
 * Cancel listener for the library-update loading dialog; it only dismisses the dialog and does not
 * act on the task it holds.
 */
package com.baidu.security.scan.ui;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final LibUpdateTask task;

    UpdateCancelListener(LibUpdateTask task2) {
        task = task2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
