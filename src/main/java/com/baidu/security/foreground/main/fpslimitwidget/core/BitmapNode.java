/*
 * Draws a single decoded bitmap resource through the renderer's matrix, sized to the bitmap with
 * its pivot at the center so rotation and scale happen around the middle.
 */
package com.baidu.security.foreground.main.fpslimitwidget.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapNode extends Node{
	Bitmap bitmap;
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
	
	public BitmapNode(Context context, int resourceId){
		super();
		bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		width  = bitmap.getWidth();
		height = bitmap.getHeight();
		pivotX = width/2;
		pivotY = height/2;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas, Matrix matrix) {
		// The draw filter turns on bitmap filtering, which smooths the image when the matrix
		// rotates or scales it.
		canvas.setDrawFilter(drawFilter);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void release(){
		bitmap.recycle();
	}
}
