/*
 * Maps process-clean progress onto cacheProgress and refreshes the overall progress. At 100 it
 * clamps the value and publishes result code 1 through the ClearCacheTask.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.work.CleanProgressListener;

final class TaskProgressListener implements CleanProgressListener {
    final ClearCacheTask task;
    TaskProgressListener(ClearCacheTask task){
        this.task=task;
    }
    @Override
    public final void onProgress(int max, int progress) {
        // Below 10 the value is first raised to 10; after that it is the ratio, so 3 of 4 gives
        // 75.
        task.activity.cacheProgress = task.activity.cacheProgress < 10
                ? 10
                : progress * 100 / max;

        task.activity.updateOverallProgress();
        if(task.activity.cacheProgress >= 100){
            task.activity.cacheProgress=100;
            task.postProgress(new Integer[] {1});
        }
    }
}
