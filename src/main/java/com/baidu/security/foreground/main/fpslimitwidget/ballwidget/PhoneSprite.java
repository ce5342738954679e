/*
 * Bitmap sprite for the dashboard phone image; its constructor registers one non-looping alpha
 * animation that, once started, fades the sprite from 0 to 255 over 500 ms.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.engine.SpriteAlphaAnimation;
import com.baidu.security.foreground.main.fpslimitwidget.engine.BitmapSprite;

public final class PhoneSprite extends BitmapSprite
{
	private SpriteAlphaAnimation	fadeAnimation;

	public PhoneSprite(Context context, int resId)
	{
		super(context, R.drawable.app_dashboard_phone);
		fadeAnimation = new SpriteAlphaAnimation(this);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAlphaRange(0, 255);
		fadeAnimation.setLoop(false);
		addAnimation(fadeAnimation);
		paint.setAntiAlias(true);

	}
}
