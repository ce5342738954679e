/*
 * Handles the auto-launch scan result. With acceleration it keeps the count in apkCount; otherwise
 * it registers a CacheEngineReceiver so that an engine change can trigger a re-check. In state 3
 * it also posts stage message 12.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.ResultListener;

final class ProcessStatusListener implements ResultListener {
    final AccelerationGuideActivity activity;
    ProcessStatusListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onResult(int count) {
        if (AccelerationGuideActivity.accelerated) {
            activity.apkCount = count;
        }

        if (!AccelerationGuideActivity.accelerated) {
            if(activity.panelListener == null){
                // The receiver is created lazily, once, and reused for later results.
                activity.panelListener = new CacheEngineReceiver(activity);
            }
            activity.panelListener.register();
        }

        if (activity.currentState == 3) {
            activity.sendStageMessage(12);
        }
    }
}
