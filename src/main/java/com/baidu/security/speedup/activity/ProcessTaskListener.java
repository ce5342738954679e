/*
 * Records each process task status in the static sdState that ClearCacheTask polls, and forwards
 * it to speedupListener when one is set. If the activity is paused, it resumes it so a waiting
 * ClearCacheTask checks the states again.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.StatusListener;
import com.baidu.security.speedup.util.AppLogger;

final class ProcessTaskListener implements StatusListener {
    final AccelerationGuideActivity activity;
    ProcessTaskListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onStatus(int status) {
        AccelerationGuideActivity.sdState = status;
        if (AccelerationGuideActivity.speedupListener != null) {
            AccelerationGuideActivity.speedupListener.onAccelerationState(status);
        }
        AppLogger.log("AccelerationGuideActivity", " isLocked: "
                + activity.paused + " mProcessCleanTask  ");

        if (activity.paused) {
            activity.resumeTask();
        }
    }
}
