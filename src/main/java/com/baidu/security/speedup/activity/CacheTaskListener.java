/*
 * Records each cache task status in the static cacheState that ClearCacheTask polls, and forwards
 * it to clearResultListener when one is set. If the activity is paused, it resumes it so a waiting
 * ClearCacheTask checks the states again.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.StatusListener;
import com.baidu.security.speedup.util.AppLogger;

final class CacheTaskListener implements StatusListener {
    final AccelerationGuideActivity activity;
    CacheTaskListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onStatus(int status) {
        AccelerationGuideActivity.cacheState= status;
        if (AccelerationGuideActivity.clearResultListener != null) {
            AccelerationGuideActivity.clearResultListener.onCleanState(status);
        }

        AppLogger.log("AccelerationGuideActivity"," isLocked: "
                + activity.paused +" mCacheTaskListener  ");

        if (activity.paused) {
            activity.resumeTask();
        }
    }
}
