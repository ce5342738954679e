/*
 * Relays process-clean progress to ProcessCleanTask and logs it. The helper reports (total, now),
 * but postProgress gets (now, total), because onProgressUpdate reads values[0] as progress and
 * values[1] as the total.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.CleanProgressListener;

/**
 * 进程清理进度条后台类
 */
final class ProcessCleanProgressListener implements CleanProgressListener {

    /**
     * 外部类实例
     */
    final ProcessCleanTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.ProcessCleanTask}
     */
    ProcessCleanProgressListener(final ProcessCleanTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(final int total, final int now) {
        task.postProgress(now, total);
        AppLogger.log("ProcessCleanActivity", "now = " + now + " total = " + total);
    }
}
