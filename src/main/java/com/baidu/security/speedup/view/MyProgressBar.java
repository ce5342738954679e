/*
 * Draws a horizontal progress bar from two drawable bitmaps instead of the ImageView's own image.
 * The second bitmap is drawn centred as the empty track. Over it the first bitmap is cut into a
 * 7-pixel left cap, a middle slice whose width follows the progress, and a 7-pixel right cap that
 * is drawn right after the slice. setProgress clamps the value to 0..100 and invalidates, which
 * triggers onDraw again.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.baidu.security.R;

public class MyProgressBar extends ImageView {
    private Bitmap mProgressDrawable;
    
    private Bitmap mProgressDrawableSecond;
    
    /**
     * Percent filled, kept within 0..FULL_PROGRESS by setProgress.
     */
    private int mProgress = 0;
    private static final int FULL_PROGRESS = 100;
    
    /**
     * Horizontal shift in pixels added to every bitmap's x position; set once by initOffset.
     */
    private int offset = 0;

    public MyProgressBar(Context context) {
        super(context);
        mProgressDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress);
        mProgressDrawableSecond = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.progress_second);
        initOffset();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress);
        mProgressDrawableSecond = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.progress_second);
        initOffset();
    }
    
    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mProgressDrawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.progress);
        mProgressDrawableSecond = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.progress_second);
        initOffset();
    }
    
    private void initOffset() {
        // Only medium density (160 dpi) gets a 1-pixel shift; every other density gets 3 pixels.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
            offset = 1;
        } else {
            offset = 3;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Bitmap bitmapSecond = mProgressDrawableSecond;
        int width2 = bitmapSecond.getWidth();
        int height2 = bitmapSecond.getHeight();
        // Centres the track with integer division; for example, a 300-wide view and a 280-wide
        // bitmap give x = 10 + offset.
        canvas.drawBitmap(bitmapSecond, (getWidth() - width2) / 2 + offset, (getHeight() - height2) / 2, null);
        canvas.restore();
        canvas.save();

        Bitmap bitmap = mProgressDrawable;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Multiplying before dividing keeps integer precision; for example, width 112 at 50% gives
        // (112 - 12) * 50 / 100 = 50 pixels.
        int pWidth = (width - 12) * mProgress / FULL_PROGRESS;
        // Bitmap.createBitmap throws on a zero width, so small percentages that round down to 0
        // are raised to 1 pixel.
        pWidth = pWidth == 0 ? 1 : pWidth;
        // At 0% only the track is drawn; this restore balances the save made just above.
        if (0 == mProgress) {
            canvas.restore();
        } else {
            // left
            Bitmap bitmapLeft = Bitmap.createBitmap(
                    bitmap, 0, 0, 7, height);
            // progress
            Bitmap bitmapProgress= Bitmap.createBitmap(
                    bitmap, 7, 0, pWidth, height);
            // right
            Bitmap bitmapRight = Bitmap.createBitmap(
                    bitmap, width - 7, 0, 7, height);

            canvas.drawBitmap(bitmapLeft, (getWidth() - width) / 2 + offset, (getHeight() - height) / 2, null);
            canvas.drawBitmap(bitmapProgress, (getWidth() - width) / 2
                    + 7 + offset, (getHeight() - height) / 2, null);
            // The right cap starts where the middle slice ends (left edge + 7 + pWidth), so it
            // slides along as progress grows.
            canvas.drawBitmap(bitmapRight, pWidth + (getWidth() - width)
                    / 2 + 7 + offset, (getHeight() - height) / 2, null);
            canvas.restore();
        }
    }
    
    /**
     * Out-of-range input is clamped rather than rejected; for example, -5 becomes 0 and 150
     * becomes 100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgress < 0) {
            mProgress = 0;
        }
        if (mProgress >= FULL_PROGRESS) {
            mProgress = FULL_PROGRESS;
        }
        invalidate();
    }

}
