/*
 * Progress hook for the detector scan: at each progress report it cancels the detector once the
 * user has left the screen, as the dialog key listener marks through finishedByUser.
 */
package com.baidu.security.foreground.addetrctor;

import com.baidu.security.background.addetector.ProgressListener;

final class AdDetectorScanCallback extends ProgressListener {

    final AdDetectorActivtity activity;

    AdDetectorScanCallback (final AdDetectorActivtity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress() {
        if (activity.finishedByUser) {
            activity.detector.cancel();
        }
    }

}
