/*
 * Empties the shared static conflictNumbers map when the dialog is cancelled, for example by the
 * back key, doing the same as the click listener.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

final class ClearSelectionOnCancelListener implements DialogInterface.OnCancelListener {
    final ImportSmsAndPhoneActivity activity;

    ClearSelectionOnCancelListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ImportSmsAndPhoneActivity.conflictNumbers.clear();
    }
}
