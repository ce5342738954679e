/*
 * Animation callback that, when the animation ends, enables the activity's virus, memory and
 * intercept center layouts.
 */
package com.baidu.security.foreground.main;

import android.view.animation.Animation;

final class ButtonEnableAnimationListener implements Animation.AnimationListener {
    final SecurityMainActivity activity;

    ButtonEnableAnimationListener(SecurityMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Start and repeat do nothing, so the layouts are enabled only at the end. mainCenter's
     * animation is then cleared, and the passed animation is cancelled unless it is null.
     */
    public final void onAnimationEnd(Animation animation) {
        this.activity.virusCenterLayout.setEnabled(true);
        this.activity.memoryCenterLayout.setEnabled(true);
        this.activity.interceptCenterLayout.setEnabled(true);
        this.activity.mainCenter.clearAnimation();
        if(animation != null){
        	animation.cancel();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
