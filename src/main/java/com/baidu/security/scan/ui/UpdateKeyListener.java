/*
 * Key listener for the library-update loading dialog. The back key dismisses it. Returning false
 * leaves every key unconsumed, the back key included, so the dialog's default handling still runs.
 */
package com.baidu.security.scan.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final LibUpdateTask task;

    UpdateKeyListener(LibUpdateTask task2) {
        task = task2;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }
}
