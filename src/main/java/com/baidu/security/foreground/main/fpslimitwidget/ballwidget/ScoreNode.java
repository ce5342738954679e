/*
 * Draws a colored result badge in three layers: a base image faded by baseAlpha, a flash image
 * faded by the node's own alpha, and a score overlay always at full opacity. level selects the
 * color pair: 0 green, 1 red, 2 yellow, 3 yellow-green. Two animators drive the two alphas
 * independently: ScoreAlphaAnimator writes baseAlpha while the AlphaAnimator writes the node
 * alpha, and startFlash runs both from the beginning. stop clears both alphas, leaving only the
 * score overlay visible.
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
import com.baidu.security.foreground.main.fpslimitwidget.core.AlphaAnimator;
import com.baidu.security.foreground.main.fpslimitwidget.core.Animator;
import com.baidu.security.foreground.main.fpslimitwidget.core.Node;

public class ScoreNode extends Node{

	Bitmap greenBitmap           = null;
	Bitmap greenFlashBitmap      = null;
	Bitmap redBitmap             = null;
	Bitmap redFlashBitmap        = null;
	Bitmap yellowBitmap          = null;
	Bitmap yellowFlashBitmap     = null;
	Bitmap yellowGreenBitmap     = null;
	Bitmap yellowGreenFlashBitmap= null;
	Bitmap scoreBitmap           = null;
	
	private int baseAlpha;
	
	AlphaAnimator pulseAnimator;
	ScoreAlphaAnimator flashAnimator;

	public int level = 0;

	/**
	 * Same integer interpolation as AlphaAnimator, but it writes baseAlpha instead of the node
	 * alpha, so the base layer can fade separately from the flash layer.
	 */
	public class ScoreAlphaAnimator extends Animator{
		private int from;
		private int to;
		
		public ScoreAlphaAnimator(ScoreNode target){
			super(target);
		}

		@Override
		public void update(float t) {

			int delta = (int)((to-from)*t);
			int alpha = from+delta;
			
			((ScoreNode)target).setBaseAlpha(alpha);
		}
		
		public void setRange(int from, int to){
			this.from = from;
			this.to = to;
		}
		
		public void fadeTo(int to){
			// Starts from the node's alpha, not baseAlpha, as it is at the moment of the call.
			setRange(target.alpha, to);
		}
	}
	
	public ScoreNode(Context context) {
		loadBitmaps(context);
	}
	
	private void loadBitmaps(Context context){
		greenBitmap            = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_green);
		greenFlashBitmap       = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_green_flash);
		redBitmap              = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_red);
		redFlashBitmap         = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_red_flash);
		yellowBitmap           = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yellow);
		yellowFlashBitmap      = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yellow_flash);
		yellowGreenBitmap      = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yg);
		yellowGreenFlashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_done_yg_flash);
		scoreBitmap            = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_score);

		pulseAnimator = new AlphaAnimator(this);
		pulseAnimator.setDuration(1500);
		// CycleInterpolator with 0.5 cycles maps t to sin(pi*t), rising from 0 to 1 and back to 0,
		// so the alpha swings from the start toward the target and returns over 1500 ms rather
		// than ending at the target.
		pulseAnimator.setInterpolator(new CycleInterpolator(0.5f));
		// fadeTo reads the node's alpha right now, so this range is fixed at construction.
		pulseAnimator.fadeTo(255);
		pulseAnimator.setLoop(false);
		addAnimator(pulseAnimator);
		
		flashAnimator = new ScoreAlphaAnimator(this);
		flashAnimator.setDuration(1500);
		flashAnimator.setLoop(false);
		flashAnimator.fadeTo(255);
		addAnimator(flashAnimator);
	}
	
	public void setBaseAlpha(int baseAlpha){
		this.baseAlpha = baseAlpha;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void startFlash(){
		pulseAnimator.reset();
		flashAnimator.reset();

		flashAnimator.start();
		pulseAnimator.start();
	}

	public void stop() {
		pulseAnimator.reset();
		flashAnimator.reset();
		// Zeroing both alphas hides the base and flash layers at once; the overlay is still drawn.
		setAlpha(0);
		setBaseAlpha(0);
	}

	private Bitmap currentBitmap() {
		// Levels outside 0..3 fall back to the green base image.
		Bitmap ret = greenBitmap;

		switch(level){
			case 0:
				ret = greenBitmap;
				break;
			case 1:
				ret = redBitmap;
				break;
			case 2:
				ret = yellowBitmap;
				break;
			case 3:
				ret = yellowGreenBitmap;
				break;
		}

		return ret;
	}

	private Bitmap currentFlashBitmap() {
		// Levels outside 0..3 fall back to the green base image, not the green flash image.
		Bitmap ret = greenBitmap;

		switch (level) {
			case 0:
				ret = greenFlashBitmap;
				break;
			case 1:
				ret = redFlashBitmap;
				break;
			case 2:
				ret = yellowFlashBitmap;
				break;
			case 3:
				ret = yellowGreenFlashBitmap;
				break;
		}

		return ret;
	}

	@Override
	public void draw(Canvas canvas, Matrix m) {
		paint.setAlpha(baseAlpha);
		canvas.drawBitmap(currentBitmap(), m, paint);

		paint.setAlpha(alpha);
		canvas.drawBitmap(currentFlashBitmap(), m, paint);

		// A fresh Paint draws the overlay fully opaque whatever the node's alpha is.
		canvas.drawBitmap(scoreBitmap, m, new Paint());
	}

	@Override
	public void release(){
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
