/*
 * On the UI thread, tells the scan menu listener the scan has finished, then asks the activity to
 * show the result page.
 */
package com.baidu.security.billguard;

final class FinishScanRunnable implements Runnable {
    final ScanningObserver observer;
    
    FinishScanRunnable(ScanningObserver observer) {
        this.observer = observer;
    }
    
    @Override
    public final void run() {
        (observer.state.activity).scanMenuListener.onScanFinished();
        (observer.state.activity).showResult();
    }
}
