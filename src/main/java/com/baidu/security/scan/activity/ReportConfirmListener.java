/*
 * On confirm, hands the report to BaiduService through an intent with action
 * action_upload_installed_apk_report. The intent carries the package name, md5, file path and app
 * name, and then the screen closes with a slide-left transition.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.service.BaiduService;

final class ReportConfirmListener implements DialogInterface.OnClickListener {

    final ReportActivity activity;

    ReportConfirmListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
        Toast.makeText(activity, activity.getString(R.string.upload_toast_msg), Toast.LENGTH_SHORT).show();
        // The upload itself runs in the background service
        Intent localIntent1 = new Intent(activity, BaiduService.class);
        localIntent1.setAction("action_upload_installed_apk_report");
        // The package name extra stays null when no reportedItem is set.
        String packname = null;
        if (activity.reportedItem != null)
            packname = activity.reportedItem.appPackName;
        localIntent1.putExtra("appPackageName", packname);
        localIntent1.putExtra("md5", activity.md5);
        localIntent1.putExtra("filePath", activity.path);
        localIntent1.putExtra("appname", activity.appName);
        // Static flag read by UploadClickListener, which refuses to open a new report while it is
        // true.
        ReportActivity.reported = true;
        activity.startService(localIntent1);
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

}
