/*
 * Callback that CacheTaskListener notifies with each cache task status code.
 */
package com.baidu.security.speedup.activity;

/**
 * 清理缓存状态监听器<br>
 */
public interface CleanStateListener {
    public void onCleanState(int state);
}
