/*
 * Draws a gauge: a background dial centred in the view, and a pointer drawable rotated about the
 * centre to show a value from 0 to 100. setProgress records a target and requests a redraw. onDraw
 * then moves currentProgress one unit toward the target per frame in either direction, reposting
 * itself every 30 ms until the two meet.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.security.R;

public class MemoryPanelView extends View {
    /**
     * Value currently shown by the pointer; targetProgress is where the animation is heading.
     */
    private int currentProgress = 0;
    private int targetProgress = currentProgress;
    private boolean animating = false;
    private Drawable backgroundDrawable;
    private Drawable pointerDrawable;
    private Paint paint;
    private Context context;

    public MemoryPanelView(Context context) {
        super(context);
        init(context);
    }

    public MemoryPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemoryPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        if (backgroundDrawable == null)
            backgroundDrawable = context.getResources().getDrawable(R.drawable.app_index_ic_a_1);

        if (pointerDrawable == null)
            pointerDrawable = context.getResources().getDrawable(R.drawable.app_index_ic_a_2);

        paint = new Paint();
    }

    public final void setProgress(int progress) {
        // Values outside 0..100 are dropped without changing anything.
        if (progress > 100 || progress < 0)
            return;

        targetProgress = progress;
        // If an animation is already running, it simply heads for the new target from wherever it
        // is.
        animating = true;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre comes from the view's own bounds, not from the drawable sizes.
        int scanPanelWidth = getRight() - getLeft();
        int scanPanelHeight = getBottom() - getTop();
        int x = scanPanelWidth / 2;
        int y = scanPanelHeight / 2;

        {
            Drawable d = backgroundDrawable;
            // use the intrinsic width & height of the bitmap
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();
            // based on center (x,y), calculate left, top, right, bottom
            int left = x - width / 2;
            int top = y - height / 2;
            int right = x + width / 2;
            int bottom = y + height / 2;
            d.setBounds(left, top, right, bottom);

            d.draw(canvas);
        }

        // 按当前进度旋转并画指针
        canvas.save();
        // Maps 0..100 onto a 220-degree sweep: 0 gives -110 degrees, 50 leaves the pointer
        // drawable unrotated, and 100 gives +110.
        canvas.rotate(currentProgress * 2.2f - 110, x, y);
        Drawable d = pointerDrawable;
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        int left = x - width / 2;
        int top = y - height / 2;
        int right = x + width / 2;
        int bottom = y + height / 2;
        d.setBounds(left, top, right, bottom);
        d.draw(canvas);
        canvas.restore();
        canvas.save();
        paint.reset();
        canvas.restore();

        // One unit per 30 ms, so moving from 0 to 60 takes 60 frames, about 1.8 seconds.
        if (animating) {
            if (currentProgress < targetProgress) {
                currentProgress++;
                this.postInvalidateDelayed(30);
            } else if (currentProgress > targetProgress) {
                currentProgress--;
                this.postInvalidateDelayed(30);
            } else {
                animating = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measured at the dial's intrinsic size, whatever the parent's measure specs allow.
        setMeasuredDimension(backgroundDrawable.getIntrinsicWidth(), backgroundDrawable
                .getIntrinsicHeight());
    }

}
