/*
 * Draws a two-digit number from per-digit bitmaps, or one dedicated bitmap when the value is
 * exactly 100, and can animate the shown number toward a target. DigitAnimator interpolates
 * between two integers and pushes each step through setValue, so the next draw shows it. All
 * bitmaps are decoded in the constructor and recycled in release.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.core.AlphaAnimator;
import com.baidu.security.foreground.main.fpslimitwidget.core.Animator;
import com.baidu.security.foreground.main.fpslimitwidget.core.Node;

import java.util.ArrayList;
import java.util.List;

public class DigitNode extends Node{
	public class DigitAnimator extends Animator{
		private int from;
		private int to;
		
		public DigitAnimator(DigitNode target){
			super(target);
		}

		@Override
		public void update(float t) {

			// The cast truncates: from 40 to 45 at t = 0.5, delta is (int)2.5 = 2, so 42 is shown.
			int delta = (int)((to-from)*t);
			int value = from+delta;
			
			((DigitNode)target).setValue(value);
		}
		
		public void setRange(int from, int to){
			this.from = from;
			this.to = to;
		}
	}
	
	int[] digitResIds={
    		R.drawable.app_dashboard_num_green_0,
    		R.drawable.app_dashboard_num_green_1,
    		R.drawable.app_dashboard_num_green_2,
    		R.drawable.app_dashboard_num_green_3,
    		R.drawable.app_dashboard_num_green_4,
    		R.drawable.app_dashboard_num_green_5,
    		R.drawable.app_dashboard_num_green_6,
    		R.drawable.app_dashboard_num_green_7,
    		R.drawable.app_dashboard_num_green_8,
    		R.drawable.app_dashboard_num_green_9,
	};
	
	private int value;
	private int spacing = 10;
	List<Bitmap> digitBitmaps = new ArrayList<Bitmap>();
	Bitmap hundredBitmap;
	private AlphaAnimator fadeAnimator;
	private DigitAnimator animator;
	private int offsetX;
	int width2;
	int height2;
	
	public DigitNode(Context context) {
		for(int resId : digitResIds){
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
			digitBitmaps.add(b);
		}
		hundredBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_num_100);
		
		animator = new DigitAnimator(this);
		addAnimator(animator);
		
		fadeAnimator = new AlphaAnimator(this);
		fadeAnimator.setDuration(500);
		addAnimator(fadeAnimator);
		
		// Shift that centers the two digits and the gap between them within the width of the 100
		// bitmap, computed with the spacing in effect at this point.
		offsetX = centerOffset();
		width2 = hundredBitmap.getWidth();
		height2 = hundredBitmap.getHeight();
		spacing = (int)(digitBitmaps.get(0).getWidth() * 0.3f);
	}
		
	private Bitmap onesBitmap() {
		int idx = value % 10;
		return digitBitmaps.get(idx);
	}
	
	private Bitmap tensBitmap(){
		// For 42 this gives 4; 7 gives 0 and draws as "07", and values over 100 show only their
		// last two digits, e.g. 123 as 23.
		int idx = value/10 % 10;
		return digitBitmaps.get(idx);
	}
	
	private int centerOffset(){
		return (hundredBitmap.getWidth() - (digitBitmaps.get(0).getWidth()*2 + spacing))/2;
	}
	
	@Override
	public void draw(Canvas canvas, Matrix m) {
		Bitmap digit = onesBitmap(), tensDigit = tensBitmap();
		if(value == 100){
			canvas.drawBitmap(hundredBitmap, m, paint);
		}
		else{
			// Translating m in place puts the ones digit to the right of the tens digit, one digit
			// width plus the gap further on.
			m.postTranslate(offsetX, 0);
			canvas.drawBitmap(tensDigit, m, paint);
			m.postTranslate(tensDigit.getWidth()+spacing, 0);
			canvas.drawBitmap(digit, m, paint);
		}
	}

	public void setValue(int value) {
		// Clamping negatives keeps the modulo indices within 0..9.
		this.value = (value < 0 ? 0 : value);
	}

	private int animationDuration(int to){
		// 120 ms per unit of change: 40 to 45 takes 600 ms.
		return Math.abs(value-to)*120;
	}
	
	public void animateTo(int to){
		animator.reset();
		animator.setRange(value, to);
		animator.setDuration(animationDuration(to));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	
	@Override
	public void release() {
		super.release();
		
		for(Bitmap b : digitBitmaps){
			b.recycle();
		}
		
		hundredBitmap.recycle();
	}
}
