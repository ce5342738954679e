/*
 * Handles a cancel of the deep-clean progress dialog. It sets the task's cancelled flag so
 * DeepCleanTask.onPostExecute skips its updates, stops the file searcher and asks
 * DeepCleanActivity to restart the scan.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.view.CancelListener;
import com.baidu.security.speedup.work.FileSearcher;

/**
 * 取消清理相应类
 */
final class DeepCleanDismissCallback implements CancelListener {

    /**
     * 外部类实例
     */
    final DeepCleanTask task;

    /**
     * 扫描实例
     */
    final FileSearcher worker;

    /**
     * @param task {@link com.baidu.security.speedup.activity.DeepCleanDismissCallback#task}
     * @param worker {@link com.baidu.security.speedup.activity.DeepCleanDismissCallback#worker}
     */
    DeepCleanDismissCallback(final DeepCleanTask task, final FileSearcher worker) {
        this.task = task;
        this.worker = worker;
    }

    @Override
    public void onCancel() {
        task.cancelled = true;
        worker.stop();
        DeepCleanActivity.restartScan(task.activity);
    }
}
