/*
 * Bridges the progress dialog's cancel event to the auto-launch helper. A cancel asks
 * AutoLaunchAppHelper, through a static call, to stop its work. The stored task is not used by
 * onCancel.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.view.CancelListener;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

/**
 * 取消任务类
 */
final class CloseSelfStartCancelCallback implements CancelListener {

    /**
     * 外部类实例
     */
    final CloseSelfStartTask task;

    /**
     * @param task {@link com.baidu.security.speedup.activity.CloseSelfStartCancelCallback#task}
     */
    CloseSelfStartCancelCallback(final CloseSelfStartTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        AutoLaunchAppHelper.requestCancel();
    }
}
