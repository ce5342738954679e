/*
 * A bitmap node that fades from transparent to opaque over 500 ms once its animators are started,
 * drawing with antialiasing.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;

import com.baidu.security.foreground.main.fpslimitwidget.core.AlphaAnimator;
import com.baidu.security.foreground.main.fpslimitwidget.core.BitmapNode;

public class PhoneNode extends BitmapNode{
	private AlphaAnimator fadeAnimator;
	public PhoneNode(Context context, int resourceId) {
		super(context, resourceId);
		
		fadeAnimator = new AlphaAnimator(this);
		fadeAnimator.setDuration(500);
		fadeAnimator.setRange(0, 255);
		fadeAnimator.setLoop(false);
		addAnimator(fadeAnimator);
		paint.setAntiAlias(true);
	}

}
