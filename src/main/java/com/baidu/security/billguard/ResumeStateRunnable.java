package com.baidu.security.billguard;

/**
 * Lets onRiskUpdated run resumeState on the UI thread.
 */
final class ResumeStateRunnable implements Runnable {
    final ScanHeaderFragment fragment;
    
    ResumeStateRunnable(ScanHeaderFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.resumeState();
    }
}
