/*
 * A ScanObserver bound to BaiduService. When a scan starts, it zeroes the stored risky-app count
 * and calls NotificationHelper.showTrafficNotification. For each result with bit 16 set in
 * securityLevel, it opens MonitorInstallReportActivity for that package.
 */
package com.baidu.security.service;

import android.content.Intent;

import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.scan.ScanResult;
import com.baidu.security.scan.activity.MonitorInstallReportActivity;

final class MonitorInstallListener extends ScanObserver {
    final BaiduService service;

    private MonitorInstallListener(BaiduService paramBaiduService) {
        this.service = paramBaiduService;
    }

    /**
     * The unused byte parameter only separates this package-visible constructor from the private
     * one it delegates to.
     */
    MonitorInstallListener(BaiduService paramBaiduService, byte unused) {
        this(paramBaiduService);
    }

    public final void onResult(ScanResult paramScanResult) {
        // Only results with the counterfeit bit 16 in securityLevel open a report. An open report for
        // the same package is finished first, so one report shows per package.
        if ((paramScanResult != null) && ((paramScanResult.securityLevel & 16) == 16)) {
            MonitorInstallReportActivity localMonitorInstallReportActivity = (MonitorInstallReportActivity)MonitorInstallReportActivity.activities.get(paramScanResult.name);
            if (localMonitorInstallReportActivity != null)
                localMonitorInstallReportActivity.finish();
            Intent localIntent = new Intent(this.service, MonitorInstallReportActivity.class);
            localIntent.putExtra("app_analysis_package_name", paramScanResult.name);
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which starting an activity from a service
            // requires, and 0x08000000 is FLAG_ACTIVITY_MULTIPLE_TASK.
            localIntent.setFlags(0x08000000 | 0x10000000);
            this.service.startActivity(localIntent);
        }
    }

    public final void onStart() {
        new AppPrefs(this.service).setHasRiskAppCount(0);
        NotificationHelper.showTrafficNotification(this.service);
    }
}
