/*
 * Task that recounts ignored items in the scan manager's priority mode and passes that count to
 * the setting activity's ignore count display.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.scan.ScanManager;

final class RefreshScanSettingRunnable implements Runnable {
    RefreshScanSettingRunnable(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void run() {
        activity.showIgnoreCount(activity.scanManager.countIgnored(ScanManager.SCAN_MODE_PRIORITIES));
    }

    final ScanSettingActivity activity;
}
