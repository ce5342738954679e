/*
 * Applies one scan result on the UI thread: it shows a cloud failure title for a canceled,
 * unfinished result, advances the progress bar and prepends a list row. The first result ends
 * ProgressUpdater's simulated progress by moving scanProgress into savedProgress and setting
 * scanProgress to -1.
 */
package com.baidu.security.scan.activity;

import com.baidu.security.R;
import com.baidu.security.scan.ScanResult;

final class ItemResultUpdater implements Runnable {
    public ItemResultUpdater(ScanCallback scancallback, ScanResult scanresult) {
        callback=scancallback;
        result=scanresult;
    }

    public void run() {
        if (result.isCanceled && !result.isFinished) {
            if (callback.controller.suggestTitle != null) {
                callback.controller.suggestTitle.setText(R.string.cloud_scan_fail);
            }
        }
        ScanActivity.isScanning = true;
        if (callback.controller.scanProgress > 0) {
            callback.controller.savedProgress = callback.controller.scanProgress;
            callback.controller.scanProgress = -1;
        }
        if (callback.controller.savedProgress > 0) {
            // Scales result progress into the span left above savedProgress: with savedProgress 20
            // and result.progress 50 the bar shows 20 + 50 × 80 / 100 = 60, and at 100 it reaches
            // exactly 100.
            int progress = Math
                    .round(callback.controller.savedProgress
                            + (result.progress * (100 - callback.controller.savedProgress)) / 100);
            callback.controller.activity.progressBar.setProgress(progress);

        } else {
            // No simulated progress was saved when the first result came while scanProgress was
            // still 0, so result progress is shown unscaled.
            callback.controller.activity.progressBar.setProgress(Math
                    .round(result.progress));
        }
        // Canceled results add no row. A null isSecure adds a row with neither field set, and
        // index 0 keeps the newest result on top.
        if (callback.controller.resultAdapter != null && !result.isCanceled) {
            ScanItem item = new ScanItem(callback.controller);
            if (result.isSecure != null) {
                if (result.isSecure) {
                    item.packageName = result.name;
                } else {
                    item.filePath = result.path;
                }
            }
            callback.controller.results.add(0, item);
            callback.controller.resultAdapter.notifyDataSetChanged();
        }
    }

    final ScanCallback callback;

    final ScanResult result;

}
