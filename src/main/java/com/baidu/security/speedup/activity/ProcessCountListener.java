package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.task.ResultListener;

/**
 * Takes the number of processes the scan found; while the guide is scanning it asks for the
 * process row to be updated (stage message 11).
 */
final class ProcessCountListener implements ResultListener {
    final AccelerationGuideActivity activity;

    ProcessCountListener(AccelerationGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int count) {
        activity.cacheCount = count;
        if (activity.currentState == 3) {
            activity.sendStageMessage(11);
        }
    }
}
