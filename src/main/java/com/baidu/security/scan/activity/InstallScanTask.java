/*
 * Decides what happens to a pending installation held by InstallationScanner. If any scan entry
 * matches the APK path, it opens MonitorInstallReportActivity for that path. Otherwise it shows a
 * toast, hands the scanner's own intent to the platform package installer and marks the package
 * trusted. In both cases the scanner activity finishes at the end.
 */
package com.baidu.security.scan.activity;

import android.content.ComponentName;
import android.content.Intent;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.scan.ScanManager;

final class InstallScanTask implements Runnable {
    final InstallationScanner scanner;

    InstallScanTask(InstallationScanner scanner) {
        this.scanner = scanner;
    }

    public final void run() {
        // An existing report activity for the same path is finished first, so the old report does
        // not stay behind the new one.
        if (ScanManager.getInstance(this.scanner).findEntriesByPackage(this.scanner.apkPath, ScanManager.SCAN_MODE_PRIORITIES, false, false, false).size() > 0) {
            MonitorInstallReportActivity blockActivity = (MonitorInstallReportActivity) MonitorInstallReportActivity.activities.get(this.scanner.apkPath);
            if (blockActivity != null) {
                blockActivity.finish();
            }
            Intent pIntent = new Intent(this.scanner, MonitorInstallReportActivity.class);
            pIntent.putExtra("app_analysis_package_name", this.scanner.apkPath);
            this.scanner.startActivity(pIntent);
        } else {
            CommonUtils.showToastById(this.scanner, R.string.toast_pre_scan_safe);
            // Reuses the incoming intent with its data and extras, and only redirects its
            // component to the installer activity.
            Intent i = this.scanner.getIntent();
            i.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
            this.scanner.startActivity(i);
            // Only a package found safe is marked trusted, whenever a name is known.
            if (this.scanner.packageName != null) {
                ScanManager.getInstance(this.scanner).addTrusted(this.scanner.packageName);
            }
        }
        // Runs on both paths, after the next activity has already been started.
        this.scanner.finish();
    }
}
