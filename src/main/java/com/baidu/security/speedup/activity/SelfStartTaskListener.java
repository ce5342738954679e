/*
 * Records each self-start task status in the static readyState that ClearCacheTask polls, and
 * forwards it to scanStateListener when one is set. If the activity is paused, it resumes it so a
 * waiting ClearCacheTask checks the states again.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.StatusListener;
import com.baidu.security.speedup.util.AppLogger;

final class SelfStartTaskListener implements StatusListener {
    final AccelerationGuideActivity activity;
    SelfStartTaskListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onStatus(int status) {
        AccelerationGuideActivity.readyState = status;
        if (AccelerationGuideActivity.scanStateListener != null) {
            AccelerationGuideActivity.scanStateListener.onSelfStartState(status);
        }
        AppLogger.log("AccelerationGuideActivity"," isLocked: "
                + activity.paused +" mSelfStartTaskListener  ");

        if (activity.paused) {
            activity.resumeTask();
        }
    }
}
