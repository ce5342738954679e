/*
 * Builds a bitmap node that spins and fades: a looping animator heads to 360 over 3000 ms, and a
 * one-shot alpha animator runs from 0 to 255 over 500 ms. Both are registered on the node through
 * addAnimator, so the node drives them.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;

import com.baidu.security.foreground.main.fpslimitwidget.core.AlphaAnimator;
import com.baidu.security.foreground.main.fpslimitwidget.core.BitmapNode;
import com.baidu.security.foreground.main.fpslimitwidget.core.FloatAnimator;

/**
 * Ball widget
 *
 */
public class FpsLimitBallWidget extends BitmapNode {
    private FloatAnimator rotateEffect ;
    private AlphaAnimator alphaEffect ;

    public FpsLimitBallWidget(Context context, int bitmapId) {
        super(context, bitmapId);
        pivotX = width;
        rotateEffect = new FloatAnimator(this) ;
        rotateEffect.setDuration(3000);
        // With a 3000 ms duration, one pass to 360 works out to 120 per second, and the loop
        // repeats it without end.
        rotateEffect.animateTo(360.0F);
        rotateEffect.setLoop(true);
        addAnimator(rotateEffect);

        alphaEffect = new AlphaAnimator(this) ;
        alphaEffect.setDuration(500);
        alphaEffect.setRange(0, 255);
        alphaEffect.setLoop(false);
        addAnimator(alphaEffect);

        paint.setAntiAlias(true);
    }
}
