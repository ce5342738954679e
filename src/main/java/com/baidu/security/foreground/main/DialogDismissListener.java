/*
 * Dialog button handler: whichever button was pressed, the which argument is ignored, the
 * activity's backButton is re-enabled and then the dialog is dismissed.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final SecurityMainActivity activity;

    DialogDismissListener(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.backButton.setEnabled(true);
        dialog.dismiss();
    }
}
