/*
 * Runs on the UI thread for ScanResultFragment.onRiskUpdated and refreshes whichever result state
 * is current at that time, which may switch the state.
 */
package com.baidu.security.scan.ui;

final class ShowResultRunnable implements Runnable {
    final ScanResultFragment fragment;

    ShowResultRunnable(ScanResultFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void run() {
        if (fragment.currentState != null) {
            fragment.currentState.refresh();
        }
    }
}
