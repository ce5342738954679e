/*
 * Resumes the cache-clean screen's work when a clean task reports state 102 while that screen is
 * waiting. Other states are ignored.
 */
package com.baidu.security.speedup.activity;

/**
 * 清理缓存状态监听器<br>
 */
final class CacheCleanStatusListener implements CleanStateListener {
    final CacheCleanActivity activity;
    CacheCleanStatusListener(CacheCleanActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onCleanState(int state) {
        if(state == 102) {
            if(activity.waiting) {
                activity.resumeWork();
            }
        }
    }
}
