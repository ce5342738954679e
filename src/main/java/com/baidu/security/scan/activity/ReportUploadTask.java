/*
 * Sends a report through the cloud engine while a loading dialog is shown. onPreExecute creates
 * the dialog and shows it only if the activity is alive. doInBackground stores the engine in
 * activity.virusInfo, so cancelling the dialog can stop its requests. onPostExecute dismisses the
 * dialog and acts on the result code.
 */
package com.baidu.security.scan.activity;

import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.DialogUtils;

final class ReportUploadTask extends AsyncTask {
    final ReportActivity activity;

    ReportUploadTask(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    protected final Object doInBackground(final Object[] paramArrayOfObject) {
        // Page state 2 is set before the engine is created and the report submitted.
        ReportActivity.setPageState(activity, 2);
        activity.virusInfo = new CloudScanEngine(activity, null);
        Integer localInteger = activity.virusInfo.submitReport(
                activity.reportTag, activity.md5, activity.reportReason, activity.reportDetail);
        return localInteger;
    }

    @Override
    protected final void onPostExecute(final Object paramObject) {
        Integer localInteger = (Integer) paramObject;
        super.onPostExecute(localInteger);
        if (activity.appInfo != null)
            activity.appInfo.dismiss();
        // Result 1 counts as success, and 2 shows the upload dialog. Any other code only closes
        // the loading dialog.
        if (localInteger.intValue() == 1)
            ReportActivity.onReportSucceeded(activity);
        else if (localInteger.intValue() == 2) {
            ReportActivity.showUploadDialog(activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.appInfo = DialogUtils.createLoadingDialog(activity, null,
                activity.getString(R.string.upload_connect_server_msg));
        activity.appInfo.setOnCancelListener(new ReportUploadCancelListener(this));
        activity.appInfo.showIfNeeded(activity.alive);
    }
}
