/*
 * Shows the finished state on the UI thread by forcing the bar to 100, stopping the frame
 * animation if it runs and switching the activity to its result view. A non-animation drawable
 * throws inside the try, which is caught so _showResult still runs.
 */
package com.baidu.security.scan.activity;

import android.graphics.drawable.AnimationDrawable;

final class ScanFinishRunnable implements Runnable {

    public ScanFinishRunnable(ScanCallback scancallback) {
        callback=scancallback;
    }

    public void run() {
        callback.controller.activity.progressBar.setProgress(100);
        try {
            if (((AnimationDrawable) callback.controller.activity.scanImage.getDrawable())
                    .isRunning()) {
                ((AnimationDrawable) callback.controller.activity.scanImage.getDrawable()).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.controller.activity._showResult();
    }

    final ScanCallback callback;

}
