/*
 * Turns auto-launch cleanup progress into the activity's systemProgress percentage and refreshes
 * the overall progress. When the value reaches 100, it publishes result code 2 with flag 1 through
 * the owning ClearCacheTask, so showStartResult receives true.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.ProgressListener;

final class AutoCleanProgressListener implements ProgressListener {
    final ClearCacheTask task;
    AutoCleanProgressListener(ClearCacheTask task){
        this.task=task;
    }
    @Override
    public final void onProgress(int num, int total) {

        // A total of 0 means there are no items, so it counts as finished. This also avoids
        // dividing by zero.
        if (total == 0) {
            task.activity.systemProgress = 100;
        } else {
            // Uses integer division, so 2 of 3 gives 66.
            task.activity.systemProgress = num * 100 / total;
        }
        if(task.activity.systemProgress == 100){
            task.postProgress(new Integer[] {2, 1});
        }

        task.activity.updateOverallProgress();

        AppLogger.log("AccelerationGuideActivity", "DO AUTO " + task.activity.systemProgress
                           + " NUM = " + num + " TOTAL = " + total);
    }
}
