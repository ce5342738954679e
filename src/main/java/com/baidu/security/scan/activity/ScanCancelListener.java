/*
 * Closes ScanResultDetailActivity when its dialog is cancelled, dismissing the dialog first.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

import com.baidu.security.R;

final class ScanCancelListener implements DialogInterface.OnCancelListener {
    final ScanResultDetailActivity activity;

    ScanCancelListener(ScanResultDetailActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.activity.finish();
        // The transition must follow finish() to apply to this exit.
        this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }
}
