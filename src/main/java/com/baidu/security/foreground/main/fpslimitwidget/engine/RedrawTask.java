/*
 * Frame tick posted by AnimationView.onDraw: it scans every layer's animations, invalidates the
 * view if any is unfinished so another onDraw follows, and otherwise lets the loop end and
 * requests a garbage collection.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import java.util.Iterator;

final class RedrawTask implements Runnable
{

	final AnimationView view;


	RedrawTask(AnimationView animationview)
	{
		view = animationview;
	}

	@Override
	public void run()
	{
		// Cleared first so the flag reflects only this pass.
		view.animating = false;
		if ( view.layers != null )
		{
			for ( Iterator iterator = view.layers.iterator(); iterator.hasNext(); )
			{
				Sprite layer = (Sprite)iterator.next();
				if ( layer.animations != null )
				{
					Iterator iterator1 = layer.animations.iterator();
					while ( iterator1.hasNext() )
					{
						BaseAnimation animation = (BaseAnimation)iterator1.next();
						if ( !animation.isFinished() )
						{
							view.animating = true;
						}
					}
				}
			}
		}

		if ( view.animating )
		{
			view.invalidate();
		}
		else
		{
			System.gc();
		}
	}
}
