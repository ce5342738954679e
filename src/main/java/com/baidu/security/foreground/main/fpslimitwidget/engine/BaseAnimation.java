/*
 * Time-based animation base: start records the start time and marks it running, and each update,
 * called once per frame by the renderer, turns elapsed time into progress and hands the
 * interpolated value to applyInterpolation. A finished run either restarts when looping or returns
 * to the stopped state.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseAnimation
{
	// 1: stopped, 0: running
	protected int		state		= 1;

	protected int		duration	= 1000;
	protected long		startTime;
	protected long		currentTime;
	protected boolean	loop		= false;
	protected Interpolator	interpolator	= new LinearInterpolator();	// Default

	protected Sprite	target;

	public BaseAnimation(Sprite target)
	{
		this.target = target;
		this.state = 1;
	}

	public void update()
	{
		if ( state != 1 )
		{
			currentTime = System.currentTimeMillis();
			// Progress is elapsed time over duration, clamped to 0..1; 750 ms into a 1500 ms run
			// gives 0.5, and the update that ends a run applies 1.
			float t = (float)(currentTime - startTime) / (float)duration;
			if ( t < 0.0f )
			{
				t = 0.0f;
			}
			else if ( t > 1.0f )
			{
				t = 1.0f;
			}
			applyInterpolation(interpolator.getInterpolation(t));
			if ( currentTime >= startTime + duration )
			{
				if ( loop )
				{
					start();
				}
				else
				{
					state = 1;
				}
			}
		}
	}

	public abstract void applyInterpolation(float interpolation);

	public void setInterpolator(Interpolator interpolator)
	{
		this.interpolator = interpolator;
	}

	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	public void start()
	{
		Log.d("anim","start");
		startTime = System.currentTimeMillis();
		state = 0;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void reset()
	{
		state = 1;
	}

	public boolean isFinished()
	{
		return state == 1;
	}
}
