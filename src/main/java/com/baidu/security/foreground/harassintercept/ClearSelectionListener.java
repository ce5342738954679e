/*
 * Empties the activity's shared static conflictNumbers map when the dialog button is clicked, so a
 * later import starts with no pending conflicts.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

final class ClearSelectionListener implements DialogInterface.OnClickListener {
    final ImportSmsAndPhoneActivity activity;

    ClearSelectionListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImportSmsAndPhoneActivity.conflictNumbers.clear();
    }
}
