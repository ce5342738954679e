/*
 * Carries a progress value from the scan observer to the UI thread and hands it to the listener's
 * onStateChanged2.
 */
package com.baidu.security.billguard;

final class StateChangedRunnable implements Runnable {
    final ScanningObserver observer;
    final int stateId;
    
    StateChangedRunnable(ScanningObserver observer, int stateId) {
        this.observer = observer;
        this.stateId = stateId;
    }
    
    @Override
    public final void run() {
        observer.state.activity.scanMenuListener.onStateChanged2(stateId);
    }
}
