/*
 * Animates a ProgressSprite's progress between two integers: setRange stores the ends, and
 * applyInterpolation turns each frame's interpolation fraction into a progress value sent to
 * setProgress.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import com.baidu.security.foreground.main.fpslimitwidget.engine.BaseAnimation;

public final class BallAnimator extends BaseAnimation {
    private int startValue;
    private int endValue;
    final ProgressSprite owner;
    public BallAnimator(ProgressSprite owner, ProgressSprite sprite) {
        super(sprite);
        this.owner = owner;
    }

    @Override
    public final void applyInterpolation(float interpolation) {
        // The mapping is linear and truncated toward zero. For example, from 20 to 80 at 0.5 gives
        // (int)(60 * 0.5) + 20 = 50.
        int value = (int)((endValue - startValue) * interpolation) + startValue;
        ((ProgressSprite) target).setProgress(value);
    }

    public final void setRange(int from, int to) {
        startValue = from;
        this.endValue = to;
    }
}
