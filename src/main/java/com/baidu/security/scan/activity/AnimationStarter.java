/*
 * Restarts the scan image's frame animation, but only while ScanActivity.isTimingScanOn is true;
 * ScanActivityController.onFinish sets that flag and onScanStart clears it.
 */
package com.baidu.security.scan.activity;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
    public AnimationStarter(ScanActivityController scanActivityController) {
        controller=scanActivityController;
    }

    public void run() {
        if (ScanActivity.isTimingScanOn == true) {
            try {
                ((AnimationDrawable) controller.activity.scanImage.getDrawable()).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final ScanActivityController controller;
}
