/*
 * Sprite that draws one bitmap decoded from a resource, with width, height and a centered pivot
 * taken from that bitmap so rotation and scaling turn around its middle.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapSprite extends Sprite
{
	Bitmap bitmap;
	PaintFlagsDrawFilter drawFilter;

	public BitmapSprite(Context context, int resId)
	{
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		pivotX = width / 2;
		pivotY = height / 2;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas,Matrix matrix)
	{
		// The draw filter adds bitmap filtering to the canvas, and it stays on that canvas for
		// later draws too.
		canvas.setDrawFilter(drawFilter);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void release()
	{
		bitmap.recycle();
	}
}
