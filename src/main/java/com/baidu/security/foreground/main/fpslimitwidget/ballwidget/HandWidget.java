/*
 * A bitmap sprite that spins and fades in at the same time. It has two animations: one rotates it
 * a full turn every 3000 ms and repeats, and one raises its alpha from 0 to 255 over 500 ms and
 * plays once.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.engine.SpriteAlphaAnimation;
import com.baidu.security.foreground.main.fpslimitwidget.engine.BitmapSprite;
import com.baidu.security.foreground.main.fpslimitwidget.engine.RotationAnimation;

/**
 * 进度条外圈上的那个飞行点
 */
public final class HandWidget extends BitmapSprite{
    private RotationAnimation rotator;
    private SpriteAlphaAnimation fader;

    public HandWidget(Context context, int duration) {
        super(context, R.drawable.app_dashboard_scan_hand);
        // Sets the sprite's pivot x to the bitmap width.
        pivotX = width;

        rotator = new RotationAnimation(this);
        rotator.setDuration(3000);
        // Each loop covers 360 degrees over the 3000 ms duration.
        rotator.prepareRotation(360);
        rotator.setLoop(true);
        addAnimation(rotator);
        
        // 设置一个渐变的动画，实现飞行点慢慢出现的效果
        fader = new SpriteAlphaAnimation(this);
        fader.setDuration(500);
        fader.setAlphaRange(0, 255);
        fader.setLoop(false);
        addAnimation(fader);
        paint.setAntiAlias(true);
        
    }
}
