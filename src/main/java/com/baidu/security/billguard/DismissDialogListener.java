/*
 * A dialog button listener that only dismisses the dialog. MainActivity uses it as the cancel
 * button of the cancel-scan dialog.
 */
package com.baidu.security.billguard;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    private final MainActivity activity;

    DismissDialogListener(MainActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

}
