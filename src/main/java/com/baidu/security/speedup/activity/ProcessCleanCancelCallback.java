/*
 * Turns a cancel of the process-clean dialog into a cancel request on the ProcessCleanHelper for
 * the activity's application context. ProcessCleanTask.doInBackground calls clearCancel before
 * each clean.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.view.CancelListener;
import com.baidu.security.speedup.work.ProcessCleanHelper;

/**
 * 取消清除进程
 */
final class ProcessCleanCancelCallback implements CancelListener {

    /**
     * 外部类实例
     */
    final ProcessCleanTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.ProcessCleanCancelCallback#task}
     */
    ProcessCleanCancelCallback(final ProcessCleanTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        ProcessCleanHelper.getInstance(task.activity.appContext).cancel();
    }
}
