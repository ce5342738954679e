/*
 * Animation that counts the score sprite from one value to another, writing each step through
 * setScore.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import com.baidu.security.foreground.main.fpslimitwidget.engine.BaseAnimation;

public final class ScoreAnimation extends BaseAnimation
{
	private int			fromScore;
	private int			toScore;
	final ScoreSprite	owner;

	public ScoreAnimation(ScoreSprite scoresprite, ScoreSprite target)
	{
		super(target);
		owner = scoresprite;
	}

	@Override
	public void applyInterpolation(float f)
	{
		// The step is truncated toward zero; from 100 to 85 at f = 0.5 it gives -7, so the score
		// shown is 93.
		int l = (int)((toScore - fromScore) * f);
		int i = fromScore + l;
		((ScoreSprite)target).setScore(i);
	}

	public void setRange(int i, int j)
	{
		fromScore = i;
		toScore = j;
	}
}
