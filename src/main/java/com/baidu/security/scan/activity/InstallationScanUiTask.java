package com.baidu.security.scan.activity;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.scan.ScanManager;

import java.util.List;

/**
 * Runs on the UI thread when the pre-install scan of the archive has ended. A risk found for the
 * file opens the install risk report for its package; a clean file is said to be safe and handed
 * to the system installer. This screen closes either way.
 */
final class InstallationScanUiTask implements Runnable {
    final InstallationScanner scanner;

    InstallationScanUiTask(InstallationScanner scanner) {
        this.scanner = scanner;
    }

    public void run() {
        List risks = ScanManager.getInstance(scanner).findEntriesByPackage(scanner.apkPath,
                ScanManager.SCAN_MODE_PRIORITIES, true, false, true);
        if (risks.isEmpty()) {
            Toast.makeText(scanner, R.string.toast_pre_scan_safe, Toast.LENGTH_SHORT).show();
            CommonUtils.installApk(scanner, scanner.apkPath);
        } else {
            Intent intent = new Intent(scanner, MonitorInstallReportActivity.class);
            intent.putExtra("app_analysis_package_name", scanner.packageName);
            scanner.startActivity(intent);
        }
        scanner.finish();
    }
}
