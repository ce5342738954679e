/*
 * Finishes BillUploadAdjustFailMessageActivity when the dialog it is attached to is dismissed, so
 * closing the dialog also closes the activity.
 */
package com.baidu.security.billguard.billadjust;

import android.content.DialogInterface;

final class UploadFailDismissListener implements DialogInterface.OnDismissListener {
    final BillUploadAdjustFailMessageActivity activity;

    UploadFailDismissListener(BillUploadAdjustFailMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        activity.finish();
    }

}
