/*
 * Dismisses the dialog, whichever button was pressed.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class ContinueScanListener implements DialogInterface.OnClickListener {
    final ScanActivity activity;

    ContinueScanListener(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }
    @Override
    public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
        paramDialogInterface.dismiss();
    }

}
