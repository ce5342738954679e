/*
 * Carries a scanner message to the UI thread and hands it to the scan menu listener's onTitleSet
 * as the title.
 */
package com.baidu.security.billguard;

final class TitleRunnable implements Runnable {
    final ScanningObserver observer;
    final String title;
    
    TitleRunnable(ScanningObserver observer, String title) {
        this.observer = observer;
        this.title = title;
    }
    
    @Override
    public final void run() {
        (observer.state.activity).scanMenuListener.onTitleSet(title);
    }
}
