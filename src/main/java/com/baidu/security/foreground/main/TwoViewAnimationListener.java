/*
 * Animation callback that swaps two views when the animation ends: firstView becomes GONE and
 * secondView becomes VISIBLE.
 */
package com.baidu.security.foreground.main;

import android.view.View;
import android.view.animation.Animation;

final class TwoViewAnimationListener implements Animation.AnimationListener {
    final SecurityMainActivity activity;
    final View firstView;
    final View secondView;

    TwoViewAnimationListener(SecurityMainActivity activity, View firstView, View secondView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    /**
     * Start and repeat do nothing, so the swap happens only at the end. firstView's animation is
     * cleared after the swap, and the passed animation is cancelled unless it is null.
     */
    public void onAnimationEnd(Animation animation) {
        this.firstView.setVisibility(View.GONE);
        this.secondView.setVisibility(View.VISIBLE);
        this.firstView.clearAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
