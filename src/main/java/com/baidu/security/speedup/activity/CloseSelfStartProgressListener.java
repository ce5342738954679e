/*
 * Forwards progress from AutoLaunchAppHelper to CloseSelfStartTask.postProgress, keeping the
 * (progress, total) order, so the dialog is updated on the UI thread.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.work.ProgressListener;

/**
 * 关闭自启动进度条后台类
 */
final class CloseSelfStartProgressListener implements ProgressListener {

    /**
     * 外部类实例
     */
    final CloseSelfStartTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.CloseSelfStartTask}
     */
    CloseSelfStartProgressListener(final CloseSelfStartTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(final int progress, final int total) {
        task.postProgress(progress, total);
    }
}
