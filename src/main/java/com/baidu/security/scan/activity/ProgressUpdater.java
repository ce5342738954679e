/*
 * Drives a simulated progress bar before real results arrive. Each run adds 1 to scanProgress,
 * shows it and reposts itself after 500 ms, so from 0 it climbs to 31 in about 15.5 s and then
 * stops. The chain also ends when scanCancelled is set or scanProgress is -1.
 */
package com.baidu.security.scan.activity;

final class ProgressUpdater implements Runnable {
    public ProgressUpdater(ScanActivityController scanActivityController) {
        controller=scanActivityController;
    }

    public void run() {
        if (controller.activity.scanCancelled) {
            return;
        }
        if (controller.scanProgress < 0) {
            return ;
        } else if ((controller.scanProgress >= 0)
                && (controller.scanProgress <= 30)) {
            controller.scanProgress = controller.scanProgress + 1;
            controller.activity.progressBar.setProgress(Math.round(controller.scanProgress));
            controller.activity.handler.postDelayed(controller.progressRunnable, 500);
        }
    }

    final ScanActivityController controller;

}
