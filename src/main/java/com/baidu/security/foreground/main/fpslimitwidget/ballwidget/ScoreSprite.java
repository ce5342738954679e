/*
 * Two-digit score display built from ten digit bitmaps and one bitmap for 100. draw renders the
 * hundred bitmap for exactly 100 and otherwise the tens and ones digits side by side, so 7 shows
 * as 07 and values over 100 show only their last two digits. animateTo counts from the current
 * score with a decelerating ScoreAnimation whose length grows with the distance. width2 and
 * height2 hold the hundred bitmap's size, which BallView uses to center the sprite.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.engine.SpriteAlphaAnimation;
import com.baidu.security.foreground.main.fpslimitwidget.engine.Sprite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScoreSprite extends Sprite
{
	int[]						digitResIds			= { R.drawable.app_dashboard_num_green_0,
			R.drawable.app_dashboard_num_green_1, R.drawable.app_dashboard_num_green_2,
			R.drawable.app_dashboard_num_green_3, R.drawable.app_dashboard_num_green_4,
			R.drawable.app_dashboard_num_green_5, R.drawable.app_dashboard_num_green_6,
			R.drawable.app_dashboard_num_green_7, R.drawable.app_dashboard_num_green_8,
			R.drawable.app_dashboard_num_green_9							};
	private int					score;
	private int					digitSpacing		= 10;
	List						digitBitmaps		= new ArrayList();
	Bitmap						hundredBitmap;
	private ScoreAnimation		scoreAnimation;
	private SpriteAlphaAnimation		countAnimation;
	private int					offsetX;
	int width2;
	int height2;

	public ScoreSprite(Context context)
	{
		for ( int index : digitResIds )
		{
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(), index);
			digitBitmaps.add(temp);
		}

		hundredBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_num_100);
		scoreAnimation = new ScoreAnimation(this, this);
		addAnimation(scoreAnimation);
		countAnimation = new SpriteAlphaAnimation(this);
		countAnimation.setDuration(500);
		addAnimation(countAnimation);
		// Left margin that centers two digits plus one gap inside the hundred bitmap's width; with
		// a 100 px hundred bitmap, 30 px digits and the gap of 10 held at this point it is 15.
		offsetX = ( hundredBitmap.getWidth() - (2 * ( (Bitmap)digitBitmaps.get(0) ).getWidth() + digitSpacing) ) / 2;
		 width2 = hundredBitmap.getWidth();
		 height2 = hundredBitmap.getHeight();
		 digitSpacing = (int)( ( (Bitmap)digitBitmaps.get(0) ).getWidth() * 0.3f );
	}

	public void setScore(int i)
	{
		// Negative values are clamped to 0; there is no upper clamp.
		score = i >= 0 ? i : 0;
	}

	@Override
	public void draw(Canvas canvas, Matrix matrix)
	{
		int j = score % 10;
		Bitmap bitmap = (Bitmap)digitBitmaps.get(j);

		int i = score / 10 % 10;
		Bitmap bitmap1 = (Bitmap)digitBitmaps.get(i);

		if ( score == 100 )
		{
			canvas.drawBitmap(hundredBitmap, matrix, paint);
		}
		else
		{
			// These postTranslate calls change the renderer's matrix, which the renderer resets
			// before the next layer.
			matrix.postTranslate(offsetX,0);
			canvas.drawBitmap(bitmap1, matrix, paint);
			matrix.postTranslate(bitmap1.getWidth() + digitSpacing,0);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public void animateTo(int i)
	{
		scoreAnimation.reset();
		scoreAnimation.setRange(score, i);
		// Each point of difference takes 120 ms, so going from 100 to 85 runs 1800 ms.
		scoreAnimation.setDuration(Math.abs(score - i) * 120);
		scoreAnimation.setInterpolator(new DecelerateInterpolator());
		scoreAnimation.start();
	}

	@Override
	public void release()
	{
		super.release();
		Bitmap bitmap1;
		for ( Iterator iterator = digitBitmaps.iterator(); iterator.hasNext(); bitmap1.recycle() )
		{
			bitmap1 = (Bitmap)iterator.next();
		}

		hundredBitmap.recycle();
	}
}
