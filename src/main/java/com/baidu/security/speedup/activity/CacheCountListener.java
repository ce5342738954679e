/*
 * Stores the cache scan count in systemCount. Only while currentState is 3, it also posts stage
 * message 13 so StageHandler can show the count.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.ResultListener;

final class CacheCountListener implements ResultListener {
    final AccelerationGuideActivity activity;
    CacheCountListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onResult(int count) {
        activity.systemCount=count;

        if (activity.currentState == 3) {
            activity.sendStageMessage(13);
        }
    }
}
