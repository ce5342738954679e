/*
 * Turns scanner events into UI work: progress, pause, message and result callbacks each post a
 * runnable to the activity's UI thread, and onStart handles the end of a scan. When
 * controller.stopped is set, the end of a scan only refreshes the traffic notification. Otherwise
 * it shows the finished screen, may post the scan-safe notification and clears
 * ScanActivity.isScanning.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.R;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.scan.ScanResult;

final class ScanCallback extends ScanObserver {

    private ScanCallback(ScanActivityController controller) {
        this.controller=controller;
    }
    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    ScanCallback(ScanActivityController controller, byte byte0) {
        this(controller);
    }

    @Override
    public void onStart() {
        AppPrefs prefs = new AppPrefs(controller.activity);
        prefs.setScanBackGround(false);
        // Stored before the stopped check, so the last scan time updates even when the finished
        // screen is skipped.
        prefs.setLastScanTime(System.currentTimeMillis());
        if (controller.stopped) {
            NotificationHelper.showTrafficNotification(controller.activity);
        } else {
            controller.activity.runOnUiThread(new ScanFinishRunnable(this));
            ScanManager scanManager = ScanManager
                    .getInstance(controller.activity);
            // The simple notification is shown only when hasEntries for SCAN_MODE_PRIORITIES
            // returns false and the activity is not resumed. Note that the cancel call runs every
            // time, even when resumed is already true.
            boolean showCheckNotify = scanManager
                    .hasEntries(ScanManager.SCAN_MODE_PRIORITIES)
                    || controller.activity.resumed6;
            if (!showCheckNotify) {
                NotificationHelper.showSecondaryNotify(controller.activity,
                        controller.activity.getString(R.string.scan_safe));

                // run() executes NotifyRunnable on the current thread, so notification 10004 is
                // cancelled here, before the traffic notification refresh below, and only within
                // this branch.
                Thread notifyThread = new Thread(new NotifyRunnable(this));
                notifyThread.run();

            }
            NotificationHelper.showTrafficNotification(controller.activity);
            ScanActivity.isScanning = false;
        }
    }

    @Override
    public void onProgress(int progress) {
        controller.activity.runOnUiThread(new ScanProgressTask(this, progress));
    }

    @Override
    public void onPause() {
        controller.activity.runOnUiThread(new AnimationStopper(this));
    }

    @Override
    public void onMessage(String message) {
        controller.activity.runOnUiThread(new ScanTextTask(this, message));
    }

    @Override
    public void onResult(ScanResult result) {
        controller.activity.runOnUiThread(new ItemResultUpdater(this, result));
        // For a canceled, unfinished result, the thread that delivered it is blocked for 250 ms
        // before onResult returns. An interrupt prints the trace and ends the wait early.
        if (result.isCanceled && !result.isFinished) {
            try {
                Thread.sleep(250);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    final ScanActivityController controller;
}
