/*
 * Stops the drop animation that DropAnimationRunnable last started; it does nothing if no
 * animation has been started yet.
 */
package com.baidu.security.foreground.traffic;

final class StopAnimationRunnable implements Runnable {
    final TrafficControlActivity activity;

    StopAnimationRunnable(TrafficControlActivity paramTrafficControlActivity) {
        this.activity = paramTrafficControlActivity;
    }

    public final void run() {
        if (this.activity.progressAnimation != null)
            this.activity.progressAnimation.stop();
    }
}
