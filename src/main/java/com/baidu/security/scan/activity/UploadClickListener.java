/*
 * Click handler for each row of the upload list; it opens the report screen for one app. If a
 * report is already in progress, or the app should be skipped, it shows a toast instead.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.scan.AppInfo;

import java.io.File;

final class UploadClickListener implements View.OnClickListener {


    final UploadListAdapter adapter;
    /**
     * This item's appVersion field is used below as the APK file path.
     */
    final AppInfo appInfo;

    UploadClickListener(UploadListAdapter uploadListAdapter,
            AppInfo localAppInfo) {
        this.adapter = uploadListAdapter;
        this.appInfo = localAppInfo;
    }

    @Override
    public final void onClick(View paramView) {
        // Only one report may be in progress at a time
        if (ReportActivity.reported) {
            CommonUtils
                    .showToastById(adapter.activity, R.string.wait_for_report);
            return;
        }
        // shouldSkipUpload is given the package name; a true answer shows the already-uninstalled
        // toast.
        if (ScanUploadActivity.shouldSkipUpload(adapter.activity,
                appInfo.appPackName)) {
            CommonUtils.showToastById(adapter.activity,
                    R.string.already_uninstalled);
        } else {
            Intent intent = new Intent(adapter.activity,
                    ReportActivity.class);
            intent.putExtra("appPackageName", appInfo.appPackName);
            intent.putExtra("appname", appInfo.appName);
            intent.putExtra("path", appInfo.appVersion);
            // The APK file is read once to compute its md5 and opened again to measure its length.
            // ReportActivity receives that length twice: formatted as size and as raw bytes in
            // apklength.
            intent.putExtra("md5", Md5Utils.md5OfFile(new File(appInfo.appVersion)));
            File file = new File(appInfo.appVersion);
            long filelength = file.length();
            intent.putExtra("size", CommonUtils.formatTraffic(adapter.activity, filelength));
            intent.putExtra("apklength",file.length());
            adapter.activity.startActivity(intent);
            adapter.activity.overridePendingTransition(R.anim.enter_right_anim,
                    R.anim.exit_right_anim);
        }
    }

}
