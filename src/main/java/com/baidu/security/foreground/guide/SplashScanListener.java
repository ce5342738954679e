/*
 * Callback that SplashActivity queues on ScanManager; when the task completes, it hands the
 * follow-up work to a new SplashScanThread instead of running it on the calling thread.
 */
package com.baidu.security.foreground.guide;

import com.baidu.security.scan.TaskCallback;

final class SplashScanListener implements TaskCallback {
    final SplashActivity activity;

    SplashScanListener(SplashActivity activity) {
        this.activity = activity;
    }

    public final void onTaskDone() {
        Thread startupThread = new SplashScanThread(this);
        startupThread.start();
    }
}
