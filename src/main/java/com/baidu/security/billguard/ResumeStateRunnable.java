/*
 * Deferred call that runs the fragment's resumeState when it is executed.
 */
package com.baidu.security.billguard;

final class ResumeStateRunnable implements Runnable {
    final ScanMenuFragment fragment;
    
    ResumeStateRunnable(ScanMenuFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.resumeState();
    }
}
