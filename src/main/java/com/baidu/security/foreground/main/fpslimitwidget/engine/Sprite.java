/*
 * Base for everything AnimationView draws: public position, scale, rotation, alpha and size fields
 * that the renderer reads to build each frame's matrix, a shared Paint, and the list of animations
 * updated before each draw.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sprite
{
	public int		posX;
	public int		posY;
	public float	scale		= 1.0f;
	public float	rotation	= 0.0f;
	public int		alpha		= 255;

	protected Paint	paint		= new Paint();
	public List		animations	= new ArrayList();
	public int		width		= 0;
	public int		height		= 0;
	/**
	 * width and height are still 0 when these run, so pivots start at 0 until a subclass such as
	 * BitmapSprite sets them.
	 */
	public int		pivotX		= (width) / 2;
	public int		pivotY		= (height) / 2;

	private AnimationView	parentView;

	public abstract void draw(Canvas canvas,Matrix matrix);

	public final void addAnimation(BaseAnimation animation)
	{
		animations.add(animation);
	}

	public final void setParentView(AnimationView view)
	{
		parentView = view;
	}

	public void release()
	{
		// do nothing
	}

	public final void setAlpha(int alpha)
	{
		this.alpha = alpha;
		paint.setAlpha(this.alpha);
	}

	public final void resetAnimations()
	{
		for ( Iterator iterator = animations.iterator(); iterator.hasNext(); )
		{
			BaseAnimation  animation = (BaseAnimation)iterator.next();
			animation.reset();
		}
	}
}
