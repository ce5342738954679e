/*
 * Scrolls the activity's usage scroll view to its right end; 66 is View.FOCUS_RIGHT.
 */
package com.baidu.security.foreground.traffic;

final class ScrollToEndRunnable implements Runnable {
    final TrafficControlActivity activity;

    ScrollToEndRunnable(TrafficControlActivity paramTrafficControlActivity) {
        this.activity = paramTrafficControlActivity;
    }

    public final void run() {
        this.activity.usageScrollView.fullScroll(66);
    }
}
