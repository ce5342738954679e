package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.work.PathListener;

/**
 * 深度扫描进度条后台类
 */
final class DeepScanProgressListener implements PathListener {

    /**
     * 外部类实例
     */
    final DeepScanTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.DeepScanTask}
     */
    DeepScanProgressListener(final DeepScanTask task) {
        this.task = task;
    }

    @Override
    public void onPath(final String path) {
        // Passes each scanned path to the scan task, which shows it on the UI thread.
        task.postProgress(path);
    }
}
