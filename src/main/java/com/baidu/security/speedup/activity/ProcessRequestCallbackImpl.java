/*
 * Listens for acceleration state changes on behalf of ProcessCleanActivity. Only state 102
 * triggers refreshIfVisible, and only while activity.isBusy() returns true. Every other state is
 * ignored.
 */
package com.baidu.security.speedup.activity;

/**
 * 加速状态回调，加速完成且页面可见时重新加载数据
 */
final class ProcessRequestCallbackImpl implements AccelerationStateListener {

    /**
     * 外部类实例
     */
    final ProcessCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.ProcessRequestCallbackImpl#activity}
     */
    ProcessRequestCallbackImpl(final ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccelerationState(final int state) {
        if (state == 102 && activity.isBusy()) {
            activity.refreshIfVisible();
        }
    }
}
