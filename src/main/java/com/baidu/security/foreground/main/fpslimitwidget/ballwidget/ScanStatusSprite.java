/*
 * Scan result badge that draws three stacked bitmaps per frame: a colored base at baseAlpha, a
 * matching flash overlay at the sprite alpha, and the score backdrop at full opacity. colorIndex
 * picks the color set, 0 green, 1 red, 2 yellow, 3 yellow-green, and any other value draws the
 * plain green bitmap for both layers. Two animations drive the alphas, flashCycle for the base and
 * alphaPulse for the overlay; reset zeroes both alphas and restartAnimations replays them
 * together. All nine bitmaps are decoded in the constructor and recycled by release, after which
 * the sprite cannot be drawn.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.CycleInterpolator;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.engine.SpriteAlphaAnimation;
import com.baidu.security.foreground.main.fpslimitwidget.engine.Sprite;

public final class ScanStatusSprite extends Sprite
{
	Bitmap	greenBitmap			= null;
	Bitmap	greenFlashBitmap	= null;
	Bitmap	redBitmap			= null;
	Bitmap	redFlashBitmap		= null;
	Bitmap	yellowBitmap		= null;
	Bitmap	yellowFlashBitmap	= null;
	Bitmap yellowGreenBitmap = null;
	Bitmap yellowGreenFlashBitmap = null;
	Bitmap	scoreBitmap			= null;
	public int	colorIndex			= 0;

	private SpriteAlphaAnimation alphaPulse;
	private ScanStatusAlphaAnimation flashCycle;
	private int baseAlpha;

	public ScanStatusSprite(Context context)
	{
		greenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_green);
		greenFlashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_green_flash);
		redBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_red);
		redFlashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_red_flash);
		yellowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yellow);
		yellowFlashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yellow_flash);
		yellowGreenBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yg);
		yellowGreenFlashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yg_flash);
		scoreBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_score);

		alphaPulse = new SpriteAlphaAnimation(this);
		alphaPulse.setDuration(1500);
		// CycleInterpolator(0.5f) maps t to sin(πt), which rises from 0 to 1 at mid-duration and
		// falls back to 0, so the overlay alpha goes out to its end value and back within the 1500
		// ms.
		alphaPulse.setInterpolator(new CycleInterpolator(0.5f));
		alphaPulse.fadeToOpaque(255);
		alphaPulse.setLoop(false);
		addAnimation(alphaPulse);

		flashCycle = new ScanStatusAlphaAnimation(this, this);
		flashCycle.setDuration(1500);
		flashCycle.fadeToOpaque(255);
		flashCycle.setLoop(false);
		addAnimation(flashCycle);
	}

	/**
	 * Both animations are stopped first so that start sets their start times together; each then
	 * runs once for 1500 ms.
	 */
	public void restartAnimations()
	{
		alphaPulse.reset();
		flashCycle.reset();
		flashCycle.start();
		alphaPulse.start();
	}

	public void setBaseAlpha(int alpha)
	{
		baseAlpha = alpha;
	}

	@Override
	public void draw(Canvas canvas,Matrix mMatrix)
	{
		// paint is shared, so the base bitmap is drawn with baseAlpha and the paint is set back to
		// the sprite alpha before the overlay.
		paint.setAlpha(baseAlpha);
		Bitmap bitmap = greenBitmap;
		switch ( colorIndex )
		{
			case 0:
				bitmap = greenBitmap;
				break;
			case 1:
				bitmap = redBitmap;
				break;
			case 2:
				bitmap = yellowBitmap;
				break;
			case 3:
				bitmap = yellowGreenBitmap;
				break;
			default:
				break;
		}
		canvas.drawBitmap(bitmap, mMatrix, paint);
		paint.setAlpha(alpha);
		Bitmap flashBitmap = greenBitmap;
		switch ( colorIndex )
		{
			case 0:
				flashBitmap = greenFlashBitmap;
				break;
			case 1:
				flashBitmap = redFlashBitmap;
				break;
			case 2:
				flashBitmap = yellowFlashBitmap;
				break;
			case 3:
				flashBitmap = yellowGreenFlashBitmap;
				break;
			default:
				break;
		}
		canvas.drawBitmap(flashBitmap, mMatrix, paint);
		// A fresh Paint keeps the score backdrop fully opaque whatever the animated alphas are.
		canvas.drawBitmap(scoreBitmap, mMatrix, new Paint());
	}

	public void reset()
	{
		alphaPulse.reset();
		flashCycle.reset();
		setAlpha(0);
		baseAlpha = 0;
	}

	@Override
	public void release()
	{
		super.release();
		greenBitmap.recycle();
		greenFlashBitmap.recycle();
		redBitmap.recycle();
		redFlashBitmap.recycle();
		yellowBitmap.recycle();
		yellowFlashBitmap.recycle();
		yellowGreenBitmap.recycle();
		yellowGreenFlashBitmap.recycle();

		scoreBitmap.recycle();
	}
}
