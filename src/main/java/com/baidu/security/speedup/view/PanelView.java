/*
 * Draws a dial gauge: a centred background, a needle rotated about the centre according to the
 * current percentage, the percentage text, and a label. changeProgress sets a target and starts an
 * animation. Each onDraw then moves mProgress one step toward aimProgress and posts another redraw
 * 30 ms later, until the two are equal. initBeginProgress sets the starting value directly, with
 * no animation and no invalidate. onMeasure always sizes the view to the background's intrinsic
 * size, ignoring the parent's constraints.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.security.R;

public class PanelView extends View {
    // panel background
    private Drawable mPanelBg;
    // panel finger
    private Drawable mPanelFinger;
    private Paint mTextPaint;
    private Context mContext;

    /**
     * Reference size the text scale is measured against; a background of this size gives a scale
     * factor of 1.
     */
    private final int mHdpiPanelHeight = 203;
    private String OCCUPY_MEMERY;

    private int mProgress = 0;
    /**
     * Target of the running animation; mProgress steps toward it one unit per frame.
     */
    private int aimProgress = mProgress;

    /**
     * True while onDraw should keep stepping mProgress and scheduling further frames.
     */
    private boolean isChanging = false;

    static final long ANIMATION_INTERVAL = 30L;

    public PanelView(Context context, AttributeSet attrs) {
        // width, height is as same as bg
        super(context, attrs);
        init(context);
    }

    public PanelView(Context context) {
        super(context);
        init(context);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        if (null == mPanelBg) {
            mPanelBg = context.getResources().getDrawable(R.drawable.panel);
        }
        if (null == mPanelFinger) {
            mPanelFinger = context.getResources().getDrawable(R.drawable.panel_2);
        }
        OCCUPY_MEMERY = context.getResources().getString(R.string.occupy_memery);
        mTextPaint = new Paint();
    }

    /**
     * Values outside 0..100 are silently ignored and leave the current target unchanged.
     */
    public void changeProgress(int progress) {
        if (progress <= 100 && progress >= 0) {
            aimProgress = progress;
            isChanging = true;
            invalidate();
        }
    }

    /**
     * Takes effect only on the next draw, because nothing is invalidated here; out-of-range values
     * are ignored.
     */
    public void initBeginProgress(int progress) {
        if (progress <= 100 && progress >= 0) {
            mProgress = progress;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getRight() - getLeft();
        final int h = getBottom() - getTop();
        int cx = w / 2;
        int cy = h / 2;
        Drawable panel = mPanelBg;
        int pw = panel.getIntrinsicWidth();
        int ph = panel.getIntrinsicHeight();
        // Uses the smaller axis ratio; for example, a 305x305 background gives 305 / 203 ≈ 1.5, so
        // the label text becomes about 19.5.
        final float hdpiFactor = Math.min(pw / (float) mHdpiPanelHeight, ph / (float) mHdpiPanelHeight);

        // draw background
        panel.setBounds(cx - pw / 2, cy - ph / 2, cx + pw / 2, cy + ph / 2);
        panel.draw(canvas);

        // draw finger
        canvas.save();
        float percent2degree = 2.2f;
        // Sweeps 220 degrees in total: 0% gives -110°, 50% gives 0°, and 100% gives +110°.
        canvas.rotate(percent2degree * mProgress - 110f, cx, cy);

        Drawable b = mPanelFinger;
        int bw = b.getIntrinsicWidth();
        int bh = b.getIntrinsicHeight();
        // draw in center
        b.setBounds(cx - bw / 2, cy - bh / 2, cx + bw / 2, cy + bh / 2);
        b.draw(canvas);
        canvas.restore();

        // draw progress_text
        canvas.save();
        mTextPaint.reset();
        mTextPaint.setTextSize(18f * hdpiFactor);
        mTextPaint.setColor(mContext.getResources().getColor(
                R.color.panel_progress_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        // The text is positioned from the needle drawable's half-size, not the view centre, and is
        // shifted down 37 units scaled by hdpiFactor.
        canvas.drawText("" + mProgress + "%", bw / 2, bh / 2 + 37 * hdpiFactor, mTextPaint);

        // draw text
        mTextPaint.reset();
        mTextPaint.setTextSize(13f * hdpiFactor);
        mTextPaint.setColor(mContext.getResources().getColor(R.color.panel_text_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        canvas.drawText(OCCUPY_MEMERY, bw / 2, bh / 2 + 55 * hdpiFactor, mTextPaint);

        canvas.restore();

        // Runs after drawing, so each frame shows the value before the step; for example, going
        // from 20 to 25 takes five 30 ms redraws, and the sixth frame clears isChanging.
        if (isChanging) {
            if (mProgress < aimProgress) {
                mProgress++;
                postInvalidateDelayed(ANIMATION_INTERVAL);
            } else if (mProgress > aimProgress) {
                mProgress--;
                postInvalidateDelayed(ANIMATION_INTERVAL);
            } else {
                isChanging = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view keeps the background's intrinsic size even
        // when the parent offers less space.
        setMeasuredDimension(mPanelBg.getIntrinsicWidth(), mPanelBg.getIntrinsicHeight());
    }

}
