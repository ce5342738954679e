/*
 * Called when cache clearing finishes. It animates scanProgress up to 100 in steps of 10,
 * publishes result code 3 through the task so the cache result is shown, and clears the activity's
 * two cancel flags.
 */
package com.baidu.security.speedup.activity;

import android.os.SystemClock;

import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.ClearCacheHelper;

final class CacheFinishListener
    implements ClearCacheHelper.ClearCacheFinishListener {
    final ClearCacheTask task;
    CacheFinishListener(ClearCacheTask task){
        this.task=task;
    }
    @Override
    public final void onFinish() {
        // Each step sleeps 50 ms, so starting from 0 the ten steps take about half a second.
        while (task.activity.scanProgress < 100) {
            SystemClock.sleep(50L);
            task.activity.scanProgress += 10;
            task.activity.updateOverallProgress();

            if (task.activity.cancelled) {
                // On cancel, overall progress drops to 0 but result code 3 is still published
                // below.
                task.activity.overallProgress = 0;
                break;
            }
        }
        task.postProgress(new Integer[] {3});
        task.activity.pendingCancel = false;
        task.activity.cancelled = false;
        AppLogger.log("AccelerationGuideActivity", "finish cache ");
    }
}
