/*
 * Cancel handler that dismisses the dialog and closes the upload screen with the slide-out
 * animation, so backing out of the dialog also leaves the activity.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

import com.baidu.security.R;

final class ScanUploadCancelListener implements android.content.DialogInterface.OnCancelListener {
    ScanUploadCancelListener(ScanUploadActivity scanuploadactivity) {
        activity = scanuploadactivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        dialoginterface.dismiss();
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    final ScanUploadActivity activity;
}
