/*
 * Handles a scanner pause on the UI thread by stopping the scan image's frame animation if it is
 * running. It then posts the controller's AnimationStarter 500 ms later, which restarts the
 * animation only if ScanActivity.isTimingScanOn is still true.
 */
package com.baidu.security.scan.activity;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStopper implements Runnable {
    public AnimationStopper(ScanCallback scancallback) {
        callback=scancallback;
    }

    public void run() {
        try {
            if (((AnimationDrawable) callback.controller.activity.scanImage.getDrawable())
                    .isRunning()) {
                ((AnimationDrawable) callback.controller.activity.scanImage.getDrawable()).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.controller.activity.handler.postDelayed(callback.controller.animationRunnable, 500);
    }

    final ScanCallback callback;

}
