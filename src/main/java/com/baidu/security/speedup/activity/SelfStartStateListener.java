/*
 * Resumes the self-start screen's work when a self-start task reports state 102 while that screen
 * is waiting. Other states are ignored.
 */
package com.baidu.security.speedup.activity;

/**
 * 自启动状态监听器<br>
 */
final class SelfStartStateListener implements
        SelfStartStatusListener {
    final SelfStartActivity activity;
    SelfStartStateListener(SelfStartActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onSelfStartState(int state) {
        if (state == 102) {
            if (activity.waiting) {
                activity.resumeWork();
            }
        }

    }
}
