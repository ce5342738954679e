/*
 * Draws a circular progress indicator with two layers. The secondary value is an arc drawn with
 * Paints set up from styled attributes. The main value is a ring bitmap clipped to a pie-shaped
 * path, topped by a rotated leader bitmap and an outline bitmap. changeProgress sets a target and
 * starts a loop inside onDraw that steps the main value up and reposts a redraw every 50 ms until
 * the target is reached, while setMainProgress and setSubProgress jump straight to a value.
 * onSizeChanged lays out the arc rectangle in the shared state object, and onMeasure records the
 * background drawable that decides whether the full background arc is drawn.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.ResourceIdGroups;
import com.baidu.security.common.Logger;

/**
 * 360° Circle View
 */
public class CircleProgress extends View {
    private static final int DEFAULT_PAINT_COLOR = 0xFFFFCC00;

    private static final boolean DEFAULT_FILL_MODE = true;

    private static final int DEFAULT_PAINT_WIDTH = 10;

    private static final int DEFAULT_MAX_VALUE = 100;

    private static final int DEFAULT_INSIDE_VALUE = 0;

    /**
     * Delay in milliseconds between animation frames; each frame advances the main value by 1 to 4
     * units.
     */
    private static final long ANIMATION_INTERVAL = 50;

    /**
     * Ring image revealed by the clip path; its width and height set the coordinate space of the
     * path, and it is drawn from the view's top-left corner.
     */
    private Bitmap mCircle;

    /**
     * Leader image, drawn rotated to the current angle and clipped slightly ahead of the main
     * value.
     */
    private Bitmap mCircleHead;

    /**
     * Outline image, drawn unclipped on top while the main value is strictly between 0 and the
     * maximum.
     */
    private Bitmap mCircleTail;

    /**
     * Reused for every clip and rebuilt by cacluateProgressPath before each use.
     */
    private Path mCirclePath;

    private Paint mCirclePaints;

    private int mCircleWidth;

    private int mCircleHeight;

    private int mMainCurProgress;

    private int mSubCurProgress;

    private int[] mColors = new int[]{
            Color.parseColor("#cf81f1ff"), Color.parseColor("#cf4acaff")
    };

    private int[] mColors2 = new int[]{
            0xFFFF0000, 0xFF000000, 0xFFFFFFFF
    };

    /**
     * True while onDraw is stepping mMainCurProgress toward aimProgress; changeProgress only
     * triggers a redraw when it is false, so a running loop is not started a second time.
     */
    private boolean isChanging = false;

    private CircleProgressState mCircleAttribute;

    private ProgressAnimator mCartoomEngine;

    /**
     * Divisor for every fraction drawn; set from attribute 0 or left at 100.
     */
    int mMaxProgress;

    private OnFinishListener mOnCompleteListener;

    private Drawable mBackgroundPicture;

    /**
     * Receives message 20 from onDraw when the main value reaches exactly 100.
     */
    private Handler mHandler;

    public CircleProgress(Context context) {
        super(context);
        defaultParam();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();

        // Attributes are read by position: 0 maximum, 1 fill mode, 2 stroke width, 3 paint colour,
        // 4 an inset for the arc rectangle.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIdGroups.firstGroupIds);
        mMaxProgress = array.getInteger(0, DEFAULT_MAX_VALUE);
        boolean fillMode = array.getBoolean(1, DEFAULT_FILL_MODE);
        int strokeWidth = array.getInt(2, DEFAULT_PAINT_WIDTH);

        CircleProgressState attr = mCircleAttribute;
        // Fill mode is also passed to drawArc as useCenter, so filled mode draws pie wedges and
        // stroke mode draws bare arcs.
        attr.running = fillMode;
        if (fillMode) {
            attr.mainPaint.setStyle(Paint.Style.FILL);
            attr.secondaryPaint.setStyle(Paint.Style.FILL);
            attr.backgroundPaint.setStyle(Paint.Style.FILL);
        } else {
            attr.mainPaint.setStyle(Paint.Style.STROKE);
            attr.secondaryPaint.setStyle(Paint.Style.STROKE);
            attr.backgroundPaint.setStyle(Paint.Style.STROKE);
        }

        // Stroke width only has an effect with STROKE style, so it is applied only in that mode.
        if (!fillMode) {
            attr = mCircleAttribute;
            attr.mainPaint.setStrokeWidth(strokeWidth);
            attr.secondaryPaint.setStrokeWidth(strokeWidth);
            attr.backgroundPaint.setStrokeWidth(strokeWidth);
        }

        int paintColor = array.getColor(3, DEFAULT_PAINT_COLOR);
        Logger.debug("paintColor = " + Integer.toHexString(paintColor));

        attr = mCircleAttribute;
        attr.mainPaint.setColor(paintColor);
        // The secondary colour keeps the RGB of the main colour and forces alpha to 0x66; the
        // default 0xFFFFCC00 becomes 0x66FFCC00.
        int nPaintColorTran = paintColor & 0x00FFFFFF;
        nPaintColorTran |= 0x66000000;
        attr.secondaryPaint.setColor(nPaintColorTran);

        // Stored in attr.progress, which onSizeChanged uses as an inset rather than as a progress
        // value.
        int progress = array.getInt(4, DEFAULT_INSIDE_VALUE);
        attr = mCircleAttribute;
        attr.progress = progress;
        array.recycle();
    }

    /**
     * Shared by both constructors; the ring bitmap must be decoded here because the clip path
     * geometry is built from its size.
     */
    private void defaultParam() {
        mCircleAttribute = new CircleProgressState(this);
        mCartoomEngine = new ProgressAnimator(this);

        mMaxProgress = DEFAULT_MAX_VALUE;
        mMainCurProgress = DEFAULT_INSIDE_VALUE;
        mSubCurProgress = DEFAULT_INSIDE_VALUE;

        mCircle = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_dashboard_scan_progress);
        mCircleWidth = mCircle.getWidth();
        mCircleHeight = mCircle.getHeight();
        mCirclePath = new Path();

        mCircleHead = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.app_dashboard_scan_progress_leader);

        mCircleTail = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.app_dashboard_scan_progress_circular);

        mCirclePaints = new Paint();
        mCirclePaints.setAntiAlias(true);

        // Drawing is moved to a software layer because onDraw relies on clipPath with a
        // wedge-shaped path.
        disableHardWareAcceletae();
    }

    /**
     * 划分高宽，然后使用path裁剪图片(使用canvas.clippath)
     */
    public void cacluateProgressPath(float progress) {
        // Builds a closed wedge for a 0..1 fraction: from the bottom middle of the ring bitmap to
        // its centre, out to the bitmap edge at the swept angle (turning clockwise on screen from
        // straight down), then back around the corners already passed.
        mCirclePath.reset();
        // 扫过的角度（弧度）
        double sweepAngle = 2 * progress * Math.PI;
        mCirclePath.moveTo(mCircleWidth / 2, mCircleHeight);// 从图片底边中点开始
        mCirclePath.lineTo(mCircleWidth / 2, mCircleHeight / 2);// 从底边中点画一条线到图片的正中心
        float pointx = mCircleWidth / 2, pointy = mCircleHeight;
        // Each branch finds where the ray at sweepAngle meets an edge line: the bottom edge before
        // a quarter turn, the top edge up to three quarters, the right edge after that. For
        // example, 0.125 gives π/4 and pointx = w/2 - h/2, which is the bottom-left corner of a
        // square bitmap.
        if (sweepAngle < Math.PI / 2) {
            pointx = mCircleWidth / 2 - (mCircleHeight / 2) * (float) Math.tan(sweepAngle);
            pointy = mCircleHeight;
        } else if (sweepAngle == Math.PI / 2) {
            pointx = 0;
            pointy = (mCircleHeight / 2);
        } else if (sweepAngle <= Math.PI) {
            pointx = mCircleWidth / 2 - (mCircleHeight / 2) * (float) Math.tan(Math.PI - sweepAngle);
            pointy = 0;
        } else if (sweepAngle < Math.PI * 3 / 2) {
            pointx = mCircleWidth / 2 + (mCircleHeight / 2) * (float) Math.tan(sweepAngle - Math.PI);
            pointy = 0;
        } else if (sweepAngle == Math.PI * 2 * 3 / 4) {
            pointx = mCircleWidth;
            pointy = mCircleHeight / 2;
        } else if (sweepAngle <= Math.PI * 2) {
            pointx = mCircleWidth;
            pointy = mCircleHeight / 2 + (mCircleWidth / 2) * (float) Math.tan(sweepAngle - Math.PI * 2 * 3
                    / 4);
        }
        //需要一直画直线到当前被覆盖的角度
        mCirclePath.lineTo(pointx, pointy);

        // Corners already swept are added so the polygon covers the whole swept area: the
        // top-right corner past 5π/4, the top-left past 3π/4, and always the bottom-left corner.
        if (sweepAngle > (Math.PI * 2 * 5 / 8)) {
            mCirclePath.lineTo(mCircleWidth, 0);
        }
        if (sweepAngle > (Math.PI * 3 / 4)) {
            mCirclePath.lineTo(0, 0);
        }

        mCirclePath.lineTo(0, mCircleHeight);// 回到物体的最左下角
        mCirclePath.lineTo(mCircleWidth / 2, mCircleHeight);// 回到底边中点

    }

    public void changeProgress(int progress) {
        // Zero rewinds the main value, and the check below then still returns because 0 is not
        // greater than 0.
        if (progress == 0) {
            mMainCurProgress = 0;
        }

        // Only forward moves within the maximum start an animation; with the current value at 40
        // and a maximum of 100, a request of 30 or of 120 is ignored.
        if (mMainCurProgress >= progress || progress > mMaxProgress) {
            return;
        }
        // If the loop is already running, it picks up the new target on its next frame.
        aimProgress = progress;
        if (!isChanging) {
            isChanging = true;
            this.invalidate();
        }

    }

    public void clearOnCompleteListener() {
        mOnCompleteListener = null;
    }

    public void destroy() {
        // onDraw draws these bitmaps, so this belongs after the view will no longer be drawn.
        if (mCircle != null) {
            mCircle.recycle();
            mCircle = null;
        }
        if (mCircleTail != null) {
            mCircleTail.recycle();
            mCircleTail = null;
        }
        if (mCircleHead != null) {
            mCircleHead.recycle();
            mCircleHead = null;
        }

    }

    /**
     * Disable HardWare Acceleration
     */
    public void disableHardWareAcceletae() {
        // setLayerType(LAYER_TYPE_SOFTWARE, null) via reflection
        try {
            // Calls setLayerType(1, null) by reflection, where 1 is the software layer type; any
            // failure is only logged, and drawing continues on the default layer.
            View.class.getDeclaredMethod("setLayerType", int.class, Paint.class)
                    .invoke(this, 1, null);
        } catch (Exception e) {
            Logger.debug("disableHardWareAcceletae failed");
        }
    }

    public synchronized int getMainProgress() {
        return mMainCurProgress;
    }

    public synchronized int getSubProgress() {
        return mSubCurProgress;
    }

    public boolean isComplete() {
        return mMainCurProgress >= mMaxProgress;
    }

    private int aimProgress;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sent on every frame while the value is exactly 100, so the handler can receive message
        // 20 more than once.
        if (mMainCurProgress == 100 && mHandler != null) {
            mHandler.sendEmptyMessage(20);
        }
        // mBackgroundPicture is captured in onMeasure; the full background arc is drawn only when
        // the view has no background drawable.
        if (mBackgroundPicture == null) {
            canvas.drawArc(mCircleAttribute.rect, 0,
                    360, mCircleAttribute.running,
                    mCircleAttribute.backgroundPaint);
        }

        // A sub value of 25 with a maximum of 100 gives a 90-degree arc starting at
        // attr.startAngle.
        float sweepAngle = 360 * ((float) mSubCurProgress / mMaxProgress);
        canvas.drawArc(mCircleAttribute.rect,
                mCircleAttribute.startAngle, sweepAngle,
                mCircleAttribute.running,
                mCircleAttribute.secondaryPaint);

        // Clamped before the fraction is taken, so the path never sweeps past a full turn.
        if (mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }

        // 画裁剪后的进度图形

        float progress = (float) mMainCurProgress / mMaxProgress;
        this.cacluateProgressPath(progress);

        canvas.save();//保存画布状态
        //只显示圆形带点颜色的图片
        canvas.clipPath(mCirclePath);
        canvas.drawBitmap(mCircle, 0, 0, mCirclePaints);
        canvas.restore();//恢复画布的修改到原来的位置

        // 如果未画完，才画箭头
        if (progress > 0 && progress < 1) {
            // The leader is clipped to a wedge 5 units ahead (capped at 1) and rotated to the
            // current angle about the bitmap centre; a main value of 40 of 100 clips to 0.45 and
            // rotates 144 degrees.
            canvas.save();

            float progressHeader = (float) (mMainCurProgress + 5)
                    / mMaxProgress;//让箭头比实质进度稍微快一些
            if (progressHeader > 1) {
                progressHeader = 1F;
            }
            this.cacluateProgressPath(progressHeader);

            canvas.clipPath(mCirclePath);
            //根据进度将图片旋转至指定角度，然后再画箭头
            canvas.rotate(progress * 360, mCircleWidth / 2, mCircleHeight / 2);
            canvas.drawBitmap(mCircleHead, 0, 0, mCirclePaints);

            canvas.restore();

            // Drawn after restore, so the outline is neither clipped nor rotated.
            canvas.drawBitmap(mCircleTail, 0, 0, mCirclePaints);// 勾边
        }

        // 完成回调
        if (isComplete() && mOnCompleteListener != null) {
            // Called on every redraw while complete, not just once; reset removes the listener.
            mOnCompleteListener.onFinished();
        }

        // 进度条增加方法
        if (isChanging) {
            // The step shrinks as the gap closes; going from 20 toward 50, the frames show 24, 28,
            // 32, 35, 38, 41, 43, 45, then 46 through 50 one at a time.
            if (mMainCurProgress < aimProgress) {
                //加速动画
                if (aimProgress - mMainCurProgress > 20) {
                    mMainCurProgress += 4;
                } else if (aimProgress - mMainCurProgress > 10) {
                    mMainCurProgress += 3;
                } else if (aimProgress - mMainCurProgress > 5) {
                    mMainCurProgress += 2;
                } else {
                    mMainCurProgress += 1;
                }
                if (mMainCurProgress > mMaxProgress) {
                    mMainCurProgress = mMaxProgress;
                }
                // Reposting drives the next frame; the loop ends on the first frame that finds the
                // target reached.
                this.postInvalidateDelayed(ANIMATION_INTERVAL);
            } else {
                isChanging = false;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置，宽度=高度
        int nMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int nMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Recorded here for onDraw to decide on the background arc.
        mBackgroundPicture = this.getBackground();
        if (mBackgroundPicture != null) {
            nMeasuredWidth = mBackgroundPicture.getMinimumWidth();
            nMeasuredHeight = mBackgroundPicture.getMinimumHeight();
        }

        // Both dimensions are resolved from the width, so the view measures square; with a
        // background drawable, its minimum width replaces the spec size.
        setMeasuredDimension(resolveSize(nMeasuredWidth, widthMeasureSpec),
                resolveSize(nMeasuredWidth, heightMeasureSpec));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CircleProgressState attr = mCircleAttribute;
        // A non-zero inset from the attributes replaces padding; with w = 200, stroke width 10 and
        // inset 5, the left and top are 10 and the right is 190.
        if (attr.progress != 0) {
            attr.rect.set(attr.strokeWidth / 2 + attr.progress,
                              attr.strokeWidth / 2 + attr.progress,
                              w - attr.strokeWidth / 2 - attr.progress,
                              h - attr.strokeWidth / 2 - attr.progress);
        } else {
            // Without an inset, padding plus half the stroke keeps a stroked arc inside the padded
            // area.
            int paddingLeft = attr.owner.getPaddingLeft();
            int paddingRight = attr.owner.getPaddingRight();
            int paddingTop = attr.owner.getPaddingTop();
            int paddingBottom = attr.owner.getPaddingBottom();
            attr.rect.set(paddingLeft + attr.strokeWidth / 2,
                              paddingTop + attr.strokeWidth / 2,
                              w - paddingRight - attr.strokeWidth / 2,
                              h - paddingBottom - attr.strokeWidth / 2);
        }
    }

    /**
     * Also drops the completion listener, so a later completion is not reported; the secondary
     * value is left as it is.
     */
    public void reset() {
        mMainCurProgress = 0;
        aimProgress = 0;
        isChanging = false;
        this.invalidate();
        this.clearOnCompleteListener();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 注意：修改进度后调用invalidate()重画，需在UI线程调用
     */
    public synchronized void setMainProgress(int progress) {
        // Clamped to 0..mMaxProgress, unlike changeProgress, which ignores out-of-range values.
        mMainCurProgress = progress;

        if (mMainCurProgress < 0) {
            mMainCurProgress = 0;
        }
        if (mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }

        // 强制视图刷新
        this.invalidate();

    }

    public void setOnCompleteListener(OnFinishListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }

    public void setStartProgress() {
        // Skips the animation by jumping straight to the last target given to changeProgress.
        mMainCurProgress = aimProgress;
        isChanging = false;
        this.invalidate();
    }

    /**
     * 注意：修改进度后调用invalidate()重画，需在UI线程调用
     */
    public synchronized void setSubProgress(int progress) {
        mSubCurProgress = progress;

        if (mSubCurProgress < 0) {
            mSubCurProgress = 0;
        }
        if (mSubCurProgress > mMaxProgress) {
            mSubCurProgress = mMaxProgress;
        }

        // 强制视图刷新
        this.invalidate();

    }

    public void startCartoom(int nTargetProcess) {
        // Animation is handed to the ProgressAnimator created with this view in defaultParam.
        mCartoomEngine.start(nTargetProcess);
    }

    public void stopCartoom() {
        mCartoomEngine.stop();
    }
}
