/*
 * A Runnable that writes its text into the controller's current-scan label, and does nothing while
 * that label is null.
 */
package com.baidu.security.scan.activity;

final class ScanTextTask implements Runnable {
    final ScanCallback activityHolder;
    final String text;

    ScanTextTask(ScanCallback holder, String text) {
        this.activityHolder = holder;
        this.text = text;
    }

    public final void run() {
        if (this.activityHolder.controller.currentScanText != null) {
            this.activityHolder.controller.currentScanText.setText(this.text);
        }
    }
}
