/*
 * Each completion callback from FileSearcher becomes one postProgress call on DeepCleanTask, which
 * moves the clean progress dialog forward one step on the UI thread.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.work.CompleteListener;

/**
 * 深度清理进度条后台类
 */
final class DeepCleanProgressListener implements CompleteListener {

    /**
     * 外部类实例
     */
    final DeepCleanTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.DeepCleanTask}
     */
    DeepCleanProgressListener(final DeepCleanTask task) {
        this.task = task;
    }

    @Override
    public void onComplete() {
        task.postProgress();
    }
}
