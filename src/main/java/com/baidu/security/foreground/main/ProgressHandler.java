/*
 * Runs each progress tick on the handler's thread. Message 16 adds one to the animator's progress,
 * shows it as the view's main progress, records the tick time, and stops the animator once the
 * view's maximum is reached.
 */
package com.baidu.security.foreground.main;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    
    final ProgressAnimator owner;
    final CircleProgress progress;
    
    ProgressHandler(ProgressAnimator animator, CircleProgress progress) {
        owner = animator;
        this.progress = progress;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 16:
                // Ticks that arrive after the animator stopped are ignored.
                if (owner.running) {
                    owner.progressFraction += 1.0F;
                    owner.progressView.setMainProgress((int) owner.progressFraction);
                    long l = System.currentTimeMillis();
                    owner.startTime = l;
                    if (owner.progressFraction >= owner.progressView.mMaxProgress) {
                        owner.stop();
                    }
                }
                break;
        }
    }
}
