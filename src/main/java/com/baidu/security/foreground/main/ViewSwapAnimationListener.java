/*
 * Animation callback that, when the animation ends, hides the activity's mainCenter and shows its
 * detectionLayout.
 */
package com.baidu.security.foreground.main;

import android.view.View;
import android.view.animation.Animation;

final class ViewSwapAnimationListener implements Animation.AnimationListener {
    final SecurityMainActivity activity;
    final View view;

    ViewSwapAnimationListener(SecurityMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * The views switched are always the activity's mainCenter and detectionLayout. The view given
     * to the constructor only has its animation cleared, and the passed animation is cancelled
     * unless it is null.
     */
    public void onAnimationEnd(Animation animation) {
        this.activity.mainCenter.setVisibility(View.GONE);
        this.activity.detectionLayout.setVisibility(View.VISIBLE);
        this.view.clearAnimation();
        if(animation != null){
            animation.cancel();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
