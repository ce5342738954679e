/*
 * A Runnable that sets the scan-progress labels for one of five state codes. It reads the views
 * through the holder's controller and the activity. Each view is checked for null, so a view that
 * is not set is skipped. Any other code does nothing.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.R;

final class ScanProgressTask implements Runnable {
    final ScanCallback activityHolder;
    final int state;

    ScanProgressTask(ScanCallback holder, int state) {
        this.activityHolder = holder;
        this.state = state;
    }

    public final void run() {
        switch (this.state) {
            // Codes 9, 19, 29 and 39 each change only the suggestion title, each to its own string
            // resource.
            case 9:
                if (this.activityHolder.controller.suggestTitle != null) {
                    this.activityHolder.controller.suggestTitle.setText(R.string.scan_install_app_ing);
                    return;
                }
                return;
            case 19:
                if (this.activityHolder.controller.suggestTitle != null) {
                    this.activityHolder.controller.suggestTitle.setText(R.string.scan_sys_app_ing);
                    return;
                }
                return;
            case 29:
                if (this.activityHolder.controller.suggestTitle != null) {
                    this.activityHolder.controller.suggestTitle.setText(R.string.scan_pkg_app_ing);
                    return;
                }
                return;
            case 39:
                if (this.activityHolder.controller.suggestTitle != null) {
                    this.activityHolder.controller.suggestTitle.setText(R.string.scan_file_ing);
                    return;
                }
                return;
            // Code 49 also sets the title to its own string, clears the current-scan text and sets
            // the progress bar to 100.
            case 49:
                if (this.activityHolder.controller.suggestTitle != null) {
                    this.activityHolder.controller.suggestTitle.setText(R.string.cloud_scan_ing);
                }
                if (this.activityHolder.controller.currentScanText != null) {
                    this.activityHolder.controller.currentScanText.setText("");
                }
                if (this.activityHolder.controller.activity.progressBar != null) {
                    this.activityHolder.controller.activity.progressBar.setProgress(100);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
