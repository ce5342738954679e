/*
 * Submit handler that first sets reportDetail. It then either rejects an empty free-text report
 * with a toast, or hides the keyboard and starts the report task.
 */
package com.baidu.security.scan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

final class ReportSubmitListener implements View.OnClickListener {

    final ReportActivity activity;

    ReportSubmitListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(final View paramView) {
        // reportReason must already be set by ReportRadioListener, since equals is called on it.
        // Only option 8 sends the editor text as the detail.
        if (!activity.reportReason.equals(activity.getString(R.string.report_num8))) {
            activity.reportDetail = "";
        } else {
            activity.reportDetail = activity.reportEdit.getText().toString();
        }

        // The free-text option requires some content
        if (activity.reportReason.equals(activity.getString(R.string.report_num8)) &&
                TextUtils.isEmpty(activity.reportEdit.getText().toString().trim())) {
            // Example: if the editor holds three spaces, trim gives "", so this toast shows and no
            // task starts.
            Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.upload_msg_no_content), Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.hideKeyboard(activity, activity.reportEdit);
            ReportActivity.startReportTask(activity);
        }
    }
}
