package com.baidu.security.billguard;

/**
 * Relays the observer's onPause callback, on the UI thread, to the listener's onScanStart.
 */
final class StartListenerRunnable implements Runnable {
    final ScanningObserver observer;
    
    StartListenerRunnable(ScanningObserver observer) {
        this.observer = observer;
    }
    
    @Override
    public final void run() {
        observer.state.activity.scanMenuListener.onScanStart();
    }
}
