/*
 * Callback that ProcessTaskListener notifies with each process task status code.
 */
package com.baidu.security.speedup.activity;

/**
 * 状态监听器<br>
 */
public interface AccelerationStateListener {
    public void onAccelerationState(int status);
}
