/*
 * Draws a circular progress ring revealed as a pie slice proportional to progress on a 0 to 100
 * scale, plus a leader glyph rotating about the ring's center. ProgressAnimator moves progress
 * between two values through setProgress, which notifies the optional listener, so the listener
 * fires once per animated frame. Each draw rebuilds an offscreen mask, and after release draw
 * returns at once because the bitmaps are recycled.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.core.Animator;
import com.baidu.security.foreground.main.fpslimitwidget.core.Node;

public class ProgressNode extends Node{
	public class ProgressAnimator extends Animator{
		private int from;
		private int to;
		
		public ProgressAnimator(ProgressNode target){
			super(target);
		}
		
		@Override
		public void update(float t) {

			int delta = (int)((to-from)*t);
			int value = from+delta;
			
			((ProgressNode)target).setProgress(value);
		}
		
		public void setRange(int from, int to){
			this.from = from;
			this.to = to;
		}
	}

	public interface ProgressListener{
		void onProgress(int progress);
	}
	
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private Bitmap leaderBitmap;
	private Bitmap progressBitmap;
	private Bitmap maskBitmap;
	private Paint arcPaint;
	private RectF bounds;
	
	private ProgressAnimator animator;
	private ProgressListener listener;

	private int progress;
	private int speed = 60;
	private boolean released = false;
	
	public ProgressNode(Context context) {
		leaderBitmap   = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_progress_leader);
		progressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_progress);
		maskBitmap = Bitmap.createBitmap(progressBitmap.getWidth(), progressBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.FILL);
		arcPaint.setColor(Color.argb(255, 255, 255, 255));
		arcPaint.setAntiAlias(true);
		bounds = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		
		animator = new ProgressAnimator(this);
		animator.setDuration(4000);
		addAnimator(animator);
		setProgress(0);
		paint.setAntiAlias(true);
	}
	
	private void drawMask(){
		maskBitmap.eraseColor(0);
		
		Canvas canvas = new Canvas(maskBitmap);
		// Angles run clockwise from 3 o'clock, so the slice starts straight down; progress 25
		// sweeps 90 degrees.
		canvas.drawArc(bounds, 90, progress*360/100, true, arcPaint);
		// SRC_IN keeps the ring bitmap only where the slice was painted; the mode is cleared
		// afterwards because the next frame's arc must paint normally.
		arcPaint.setXfermode(xfermode);
		canvas.drawBitmap(progressBitmap, 0, 0, arcPaint);
		arcPaint.setXfermode(null);
	}
	
	private int clamp(int x, int min, int max) {
		return Math.max(Math.min(x, max), min);
	}
	
	@Override
	public void draw(Canvas canvas, Matrix m) {
		if(released){
			return;
		}
		
		drawMask();
		
		// Hidden for progress 0 to 3, alpha 155 at 4, fully opaque from 5 upward.
		paint.setAlpha(clamp((progress-3)*155, 0, 255));
		canvas.drawBitmap(maskBitmap, m, paint);

		paint.setAlpha(clamp(progress*175, 0, 255));
		canvas.save();
			// The leader is positioned by translating the canvas to the ring's center, not through
			// m, and save/restore keeps that from affecting later nodes.
			canvas.translate(progressBitmap.getWidth()/2, progressBitmap.getHeight()/2);
			canvas.rotate(progress*360/100+10, 0, 0);
			canvas.drawBitmap(leaderBitmap, 0, 0, paint);
		canvas.restore();
	}
	
	public void setListener(ProgressListener listener){
		this.listener = listener;
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		if(listener != null){
			listener.onProgress(this.progress);
		}
	}

	public int getProgress() {
		return progress;
	}

	public void reset(){
		resetAnimators();
		setProgress(0);
	}
	
	private int computeDuration(int to){
		return Math.abs(progress-to)*speed;
	}
	
	public void animateTo(int to, boolean animate){
		// 60 ms per unit of distance, a third of that when animate is true: 0 to 100 takes 6000
		// ms, or 2000 ms.
		animator.setRange(progress, to);
		animator.reset();
		int duration = computeDuration(to);
		if (animate) {
			duration = duration / 3;
		}
		animator.setDuration(duration);
		animator.start();
	}
	
	@Override
	public void release() {
		// Set before recycling so later draws skip the recycled bitmaps.
		released = true;
		super.release();
		
		progressBitmap.recycle();
		maskBitmap.recycle();
		leaderBitmap.recycle();
	}
}
