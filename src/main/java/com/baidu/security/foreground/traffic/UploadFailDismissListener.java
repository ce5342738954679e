/*
 * Closes TrafficUploadAdjustFailMessageActivity as soon as its dialog is dismissed, so the
 * activity lasts only as long as that dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class UploadFailDismissListener implements DialogInterface.OnDismissListener {
    final TrafficUploadAdjustFailMessageActivity activity;

    UploadFailDismissListener(
            TrafficUploadAdjustFailMessageActivity paramTrafficUploadAdjustFailMessageActivity) {
        this.activity = paramTrafficUploadAdjustFailMessageActivity;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        this.activity.finish();
    }
}
