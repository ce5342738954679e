/*
 * Draws a circular progress indicator and animates it toward target values. animateTo sets up the
 * BallAnimator, which calls setProgress on every frame; setProgress stores the value and forwards
 * it to the optional ProgressListener. draw paints a pie slice sized to progress (0 to 100) into
 * an offscreen buffer, masks the progress image with it, then draws the leader bitmap rotated to
 * the slice's end. After release the bitmaps are recycled and draw does nothing.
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
import com.baidu.security.foreground.main.fpslimitwidget.engine.Sprite;

/**
 * 进度条
 */
public final class ProgressSprite extends Sprite {
    // 小球和圆弧移动效果的动画
    private BallAnimator animator;

    // 进度条前端的小球
    private Bitmap leaderBitmap;

    // 进度条
    private Bitmap progressBitmap;

    // 缓冲区
    private Bitmap bufferBitmap;

    /**
     * Opaque white fill for the slice mask. Its xfermode is switched to SRC_IN only while the
     * progress image is drawn.
     */
    private Paint paint2;
    /**
     * Progress in percent; draw maps 100 to a full 360-degree sweep.
     */
    private int progress;

    private ProgressListener listener;

    private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    // 这个值越大，进度条的动画速度越慢
    private int speed = 60;

    /**
     * Covers the whole buffer, so the slice is inscribed in the progress image.
     */
    private RectF arcRect;

    // 进度条被释放后位图已被回收，
    // 因此绘制前需要检查是否已经被释放
    private boolean recycled = false;

    public ProgressSprite(Context context) {
        super();
        leaderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_dashboard_scan_progress_leader);
        progressBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_dashboard_scan_progress);
        bufferBitmap = Bitmap.createBitmap(progressBitmap.getWidth(), progressBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        paint2.setAntiAlias(true);

        arcRect = new RectF(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight());
        animator = new BallAnimator(this, this);
        animator.setDuration(4000);
        addAnimation(animator);
        // Runs before any listener can be attached, so no callback fires here.
        setProgress(0);
        paint.setAntiAlias(true);
    }

    /**
     * Returns the value limited to 0 to 255, the range Paint.setAlpha takes.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(Math.min(value, 0xFF), 0);
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this.progress);
        }
    }

    /**
     * Animates from the current progress to the target. The duration is the distance times the
     * milliseconds per unit: 30 to 80 takes 50 * 60 = 3000 ms normally, or 50 * 20 = 1000 ms in
     * fast mode. Equal values give a zero duration.
     */
    public final void animateTo(int progress, boolean fastMode) {
        animator.setRange(this.progress, progress);
        // reset comes before start so a running or finished animation restarts from the new range.
        animator.reset();
        int unitTime = speed;
        if (fastMode) { // 没有满100的进度条快速填充
            unitTime = speed / 3;
        }
        animator.setDuration(Math.abs(this.progress - progress) * unitTime);
        animator.start();
    }

    @Override
    public final void draw(Canvas canvas, Matrix matrix) {
        if (recycled) {
            return;
        }

        // 在缓冲区画一个扇形，再用进度条图片填充
        bufferBitmap.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(bufferBitmap);
        // The sweep uses integer math: progress 25 gives 25 * 360 / 100 = 90 degrees. It starts at
        // 90 degrees, the bottom of the circle in Canvas angles, and runs clockwise.
        c.drawArc(arcRect, 90, progress * 360 / 100, true, paint2);

        // SRC_IN keeps the progress image only where the slice was drawn. The mode is cleared
        // right after so the next frame's arc is painted normally.
        paint2.setXfermode(srcInXfermode);
        c.drawBitmap(progressBitmap, 0, 0, paint2);
        paint2.setXfermode(null);
        // Fades the ring in: progress 3 or less gives alpha 0, 4 gives 155, and 5 or more gives
        // 310 or more, clamped to 255.
        paint.setAlpha(clamp(155 * (progress - 3), 0, 0xFF));
        canvas.drawBitmap(bufferBitmap, matrix, paint);

        // 根据进度动态增加进度条前段的亮度
        paint.setAlpha(clamp(175 * progress, 0, 0xFF));
        canvas.save();
        // Moves the origin to the center of the progress image. The buffer was drawn with the
        // passed matrix, but the leader is drawn without it.
        canvas.translate(progressBitmap.getWidth() / 2, progressBitmap.getHeight() / 2);
        // The leader angle is the sweep plus 10 degrees; for example, progress 50 gives 190.
        canvas.rotate(progress * 360 / 100 + 10,0,0);
        canvas.drawBitmap(leaderBitmap, 0, 0, paint);        
        canvas.restore();
    }

    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void release() {
        // The flag is set before the bitmaps are recycled, so any later draw returns before
        // touching them.
        recycled = true;
        super.release();
        progressBitmap.recycle();
        bufferBitmap.recycle();
        leaderBitmap.recycle();
    }

}
