/*
 * Animation that writes an interpolated alpha into the scan status sprite's base alpha, not its
 * sprite alpha, so its base bitmap fades apart from the flash bitmap.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import com.baidu.security.foreground.main.fpslimitwidget.engine.BaseAnimation;

public final class ScanStatusAlphaAnimation extends BaseAnimation
{
	private int				fromAlpha;
	private int				toAlpha;
	final ScanStatusSprite	owner;

	public ScanStatusAlphaAnimation(ScanStatusSprite scanstatussprite, ScanStatusSprite target)
	{
		super(target);
		owner = scanstatussprite;
	}

	@Override
	public void applyInterpolation(float f)
	{
		int o = (int)((toAlpha - fromAlpha) * f);
		int i = fromAlpha + o;
		((ScanStatusSprite)target).setBaseAlpha(i);
	}

	public void fadeToOpaque(int i)
	{
		// The start is taken from the sprite's alpha at call time; the end is always 255.
		fromAlpha = target.alpha;
		toAlpha = 255;
	}
}
