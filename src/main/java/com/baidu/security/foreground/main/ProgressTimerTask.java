/*
 * Posts message 16 to the animator's handler on each timer run, so view updates happen on the
 * handler's thread instead of the timer thread.
 */
package com.baidu.security.foreground.main;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    
    final ProgressAnimator owner;
    
    ProgressTimerTask(ProgressAnimator animator) {
        owner = animator;
    }
    
    @Override
    public final void run() {
        owner.handler.obtainMessage(16).sendToTarget();
    }
}
