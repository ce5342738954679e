/*
 * Self-reposting timer step that moves the progress bar forward while the real scan has not
 * started.
 */
package com.baidu.security.billguard;

final class FakeProgressTicker implements Runnable {
    final ScanMenuFragment fragment;
    
    FakeProgressTicker(ScanMenuFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        // Stops once scanRunning is set or fakeProgress passes 30. Starting from 0 it reposts
        // every 500 ms and halts after reaching 31, about 15.5 seconds later.
        if (!fragment.scanRunning && fragment.fakeProgress >= 0 && fragment.fakeProgress <= 30.0f) {
            fragment.fakeProgress++;
            fragment.progressBar.setProgress(Math.round(fragment.fakeProgress));
            fragment.handler.postDelayed(fragment.progressTicker, 500);
        }
    }
}
