/*
 * Runs when the upload progress dialog is cancelled. If the task has already created a cloud
 * engine, it asks that engine to cancel its requests, and then it dismisses the dialog.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class ReportUploadCancelListener implements DialogInterface.OnCancelListener {

    final ReportUploadTask task;

    ReportUploadCancelListener(ReportUploadTask reportUploadTask) {
        this.task = reportUploadTask;
    }
    @Override
    public final void onCancel(final DialogInterface paramDialogInterface) {
        if (task.activity.virusInfo != null)
            task.activity.virusInfo.cancelRequests();
        paramDialogInterface.dismiss();
    }

}
