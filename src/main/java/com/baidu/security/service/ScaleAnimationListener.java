/*
 * After the first animation ends, chains a second scale animation that shrinks the float layout
 * back to normal size.
 */
package com.baidu.security.service;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

final class ScaleAnimationListener implements Animation.AnimationListener {
	final TrafficService service;

	ScaleAnimationListener(TrafficService trafficService) {
		service = trafficService;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
		// Scales from 110% to 100% on both axes around the view's centre (type 1 is
		// RELATIVE_TO_SELF, pivot 0.5). It runs for 150 ms at a constant rate.
		ScaleAnimation localScaleAnimation = new ScaleAnimation(1.1F, 1.0F, 1.1F, 1.0F, 1, 0.5F, 1, 0.5F);
		localScaleAnimation.setInterpolator(new LinearInterpolator());
		localScaleAnimation.setDuration(150L);
		service.floatLayout.startAnimation(localScaleAnimation);
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
	}
}
