/*
 * Draws a round progress view with two values on a 0 to maxProgress scale: the sub progress as an
 * arc on the ring, and the main progress as a wedge of a fill bitmap revealed clockwise from the
 * bottom centre. onSizeChanged stores the size and ring bounds that onDraw and updateClipPath rely
 * on. Setters clamp the value and request a redraw; onDraw reports completion and, while
 * animating, steps the main progress toward its target and schedules the next frame.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ProgressRingView extends View {
    private int maxProgress = 100;

    private int subProgress = 0;
    private int mainProgress = 0;
    /**
     * Value that the main progress climbs toward while animating is true.
     */
    private int targetMainProgress = 0;

    private int viewWidth;
    private int viewHeight;

    private Bitmap fillBitmap;
    private Bitmap rotatingBitmap;
    private Bitmap overlayBitmap;
    private Paint paint;
    private Path clipPath;

    private Drawable backgroundDrawable;
    private RingParams ringParams;

    private boolean animating = false;

    private Handler handler;
    private OnCompleteListener completeListener;

    public ProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        paint = new Paint();
        ringParams = new RingParams();
        ringParams.bounds = new RectF();
        ringParams.owner = this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A background drawable's minimum size replaces the size from the measure spec, and
        // resolveSize then fits it to the spec.
        backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            minWidth = backgroundDrawable.getMinimumWidth();
            minHeight = backgroundDrawable.getMinimumHeight();
        }

        setMeasuredDimension(resolveSize(minWidth, widthMeasureSpec),
                resolveSize(minWidth, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Ring bounds depend on the size, so they are rebuilt on each size change.
        ringParams.updateBounds(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sent on every draw while main progress is 100, before any drawing.
        if (mainProgress == 100 && handler != null) {
            handler.sendEmptyMessage(20);
        }

        // With no background, a full 360-degree track is drawn under the progress arc.
        if (backgroundDrawable == null) {
            canvas.drawArc(ringParams.bounds, 0, 360, ringParams.enabled,
                    ringParams.trackPaint);
        }

        // draw sub progress
        float progressAngle = 360 * ((float) subProgress / maxProgress);
        // Sub progress 25 of 100 sweeps 360 × 0.25 = 90 degrees from startAngle.
        canvas.drawArc(ringParams.bounds, ringParams.startAngle,
                progressAngle, ringParams.enabled, ringParams.progressPaint);

        if (mainProgress > maxProgress) {
            mainProgress = maxProgress;
        }

        float percent = (float) mainProgress / maxProgress;

        // draw water fill
        updateClipPath(percent);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawBitmap(fillBitmap, 0, 0, paint);
        canvas.restore();

        // Edge overlays appear only while the fill is partial; at 0 or full they are skipped.
        if (percent > 0 && percent < 1) {
            canvas.save();
            // overlay edge for background
            float currPercent = (float) (mainProgress + 5) / maxProgress;
            // The rotating edge is clipped to a wedge 5 points ahead of the fill, capped at a full
            // turn; main progress 40 gives 45/100.
            currPercent = currPercent > 1 ? 1 : currPercent;
            updateClipPath(currPercent);
            canvas.clipPath(clipPath);
            // Turned about the centre by the fill's share of a full turn, so 40 percent turns it
            // 144 degrees.
            canvas.rotate(percent * 360, viewWidth / 2, viewHeight / 2);
            canvas.drawBitmap(rotatingBitmap, 0, 0, paint);
            canvas.restore();

            // overlay edge on top of water fill

            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
        }

        if (isComplete() && completeListener != null) {
            completeListener.onComplete();
        }

        // animate target progress
        if (animating) {
            if (mainProgress < targetMainProgress) {
                // Step size shrinks as the gap closes: 4 above 20, 3 above 10, 2 above 5, else 1;
                // from 0 toward 30 the values run 4, 8, 12, 15, 18, 21, 23, 25, then 26 to 30 one
                // at a time.
                if (targetMainProgress - mainProgress > 20) {
                    mainProgress += 4;
                } else if (targetMainProgress - mainProgress > 10) {
                    mainProgress += 3;
                } else if (targetMainProgress - mainProgress > 5) {
                    mainProgress += 2;
                } else {
                    mainProgress += 1;
                }
                if (mainProgress > maxProgress) {
                    mainProgress = maxProgress;
                }
                // Each step redraws after 50 ms, and the climb repeats until the target is reached
                // and animating is cleared.
                postInvalidateDelayed(50);
            } else {
                animating = false;
            }
        }

    }

    /**
     * Ring geometry and paints; bounds is the rectangle handed to drawArc, and owner supplies
     * padding when inset is 0.
     */
    class RingParams {
        public boolean enabled;
        public int startAngle;
        public int strokeWidth;
        public int inset;
        public Paint trackPaint;
        public Paint progressPaint;
        public RectF bounds;
        ProgressRingView owner;

        public void updateBounds(int w, int h) {
            // A non-zero inset takes the place of padding, and half the stroke is also taken off
            // each side so the stroke stays inside the view; width 200, stroke 10 and no inset or
            // padding give left 5 and right 195.
            if (inset != 0) {
                bounds.set(inset + strokeWidth / 2,
                        inset + strokeWidth / 2,
                        w - inset - strokeWidth / 2,
                        h - inset - strokeWidth / 2);
            } else {
                int paddingLeft = owner.getPaddingLeft();
                int paddingRight = owner.getPaddingRight();
                int paddingTop = owner.getPaddingTop();
                int paddingBottom = owner.getPaddingBottom();

                bounds.set(paddingLeft + strokeWidth / 2,
                        paddingTop + strokeWidth / 2,
                        w - paddingRight - strokeWidth / 2,
                        h - paddingBottom - strokeWidth / 2);
            }
        }

    }

    /**
     * Values outside 0..maxProgress are clamped, so -5 becomes 0 and 120 becomes 100; the value is
     * set directly, with no animation.
     */
    public synchronized void setMainProgress(int mainProgress) {
        this.mainProgress = mainProgress;
        if (this.mainProgress < 0) {
            this.mainProgress = 0;
        }
        if (this.mainProgress > maxProgress) {
            this.mainProgress = maxProgress;
        }
        invalidate();
    }

    public synchronized int getMainProgress() {
        return mainProgress;
    }

    public synchronized void setSubProgress(int subProgress) {
        this.subProgress = subProgress;
        if (this.subProgress < 0) {
            this.subProgress = 0;
        }
        if (this.subProgress > maxProgress) {
            this.subProgress = maxProgress;
        }
        invalidate();
    }

    public synchronized int getSubProgress() {
        return subProgress;
    }

    /**
     * Builds a polygon from the bottom centre through the view centre to the edge point at the
     * given share of a turn, then around the left side back to the start. For 0.25 the angle is
     * π/2, giving (w/2,h), (w/2,h/2), (0,h/2), (0,h), which is the bottom-left quarter.
     */
    public void updateClipPath(float percent) {
        clipPath.reset();
        double angle = 2 * percent * Math.PI;
        clipPath.moveTo(viewWidth / 2, viewHeight);
        clipPath.lineTo(viewWidth / 2, viewHeight / 2);

        float lineToX = viewWidth / 2, lineToY = viewHeight;
        if (angle < Math.PI / 2) {
            lineToX = viewWidth / 2 - (float) (viewHeight / 2) * (float) Math.tan(angle);
            lineToY = viewHeight;
        } else if (angle == Math.PI / 2) {
            lineToX = 0;
            lineToY = viewHeight / 2;
        } else if (angle <= Math.PI) {
            lineToX = viewWidth / 2
                    - (float) (viewHeight / 2) * (float) Math.tan(Math.PI - angle);
            lineToY = 0;
        } else if (angle < Math.PI / 2 * 3) {
            lineToX = viewWidth / 2
                    + (float) (viewHeight / 2) * (float) Math.tan(angle - Math.PI);
            lineToY = 0;
        } else if (angle == Math.PI / 2 * 3) {
            lineToX = viewWidth;
            lineToY = viewHeight / 2;
        } else if (angle <= 2 * Math.PI) {
            lineToX = viewWidth;
            lineToY = viewHeight / 2
                    + (float) (viewWidth / 2) * (float) Math.tan(angle - Math.PI / 2 * 3);
        }
        clipPath.lineTo(lineToX, lineToY);

        // Corners are added once the sweep has passed them: top-right beyond 5π/4 and top-left
        // beyond 3π/4, before the path closes through the bottom-left corner.
        if (angle > Math.PI * 5 / 4) {
            clipPath.lineTo(viewWidth, 0);
        }

        if (angle > Math.PI * 3 / 4) {
            clipPath.lineTo(0, 0);
        }

        clipPath.lineTo(0, viewHeight);

        clipPath.lineTo(viewWidth / 2, viewHeight);
    }

    public boolean isComplete() {
        return mainProgress >= maxProgress;
    }


    public interface OnCompleteListener {
        public void onComplete();

    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.completeListener = onCompleteListener;
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

}
