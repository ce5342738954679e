/*
 * Receives the adjust start and finish broadcasts for TrafficControlActivity. On finish it
 * recomputes used and remaining traffic and then marks the adjust as done. On start it marks the
 * adjust as pending. Both branches end by refreshing the title views, and other actions are
 * ignored.
 */
package com.baidu.security.foreground.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdjustStatusReceiver extends BroadcastReceiver {
    final TrafficControlActivity activity;

    AdjustStatusReceiver(TrafficControlActivity paramTrafficControlActivity) {
        this.activity = paramTrafficControlActivity;
    }

    public final void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent.getAction().equals("com.baidu.app.adjust.finish")) {
            this.activity.updateUsedTraffic();
            this.activity.updateRemainTraffic();
            // Order is figures first, then the flag, then the titles; refreshTitleViews runs last
            // in both branches.
            TrafficControlActivity.setAdjustFinished(this.activity, true);
            this.activity.refreshTitleViews();
        } else if (paramIntent.getAction().equals("com.baidu.app.adjust.start")) {
            TrafficControlActivity.setAdjustFinished(this.activity, false);
            this.activity.refreshTitleViews();
        }
    }
}
