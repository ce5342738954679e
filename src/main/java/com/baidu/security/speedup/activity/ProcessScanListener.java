/*
 * Stores the process scan count in cacheCount. Only while currentState is 3, it also posts stage
 * message 11 so StageHandler can show the count.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.ResultListener;

final class ProcessScanListener implements ResultListener {
    final AccelerationGuideActivity activity;
    ProcessScanListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onResult(int count) {
        activity.cacheCount=count;

        if (activity.currentState == 3) {
            activity.sendStageMessage(11);
        }
    }
}
