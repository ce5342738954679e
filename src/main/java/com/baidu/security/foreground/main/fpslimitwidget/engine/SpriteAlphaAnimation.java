/*
 * Animation that sets its target's alpha, through setAlpha so the paint follows, to a value
 * between startAlpha and endAlpha.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

public final class SpriteAlphaAnimation extends BaseAnimation {
	private int startAlpha;

	private int endAlpha;

	public SpriteAlphaAnimation(Sprite target) {
		super(target);
	}

	@Override
	public void applyInterpolation(float interpolatedTime) {
		int dstAlpha = startAlpha + (int) ((endAlpha - startAlpha) * interpolatedTime);
		target.setAlpha(dstAlpha);
	}

	public void fadeToOpaque(int start) {
		// Starts from the target's alpha at call time and ends at 255.
		setAlphaRange(target.alpha, 255);
	}

	public void setAlphaRange(int start, int end) {
		startAlpha = start;
		endAlpha = end;
	}
}
