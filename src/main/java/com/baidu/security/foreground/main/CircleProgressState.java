/*
 * Holds the drawing state for a circular progress: the oval bounds, the progress value, stroke
 * width, color, start angle and three fill paints, exposed as public fields so the owning
 * CircleProgress can read and change them directly.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

final class CircleProgressState {

    public boolean running;
    public RectF rect;
    public int progress;
    public int strokeWidth;
    public int color;
    public int startAngle;
    public Paint mainPaint;
    public Paint secondaryPaint;
    public Paint backgroundPaint;


    final CircleProgress owner;

    /**
     * The constructor.
     */
    public CircleProgressState(final CircleProgress ower) {
        owner = ower;
        // The oval to be drawn
        this.rect = new RectF();
        this.running = true;
        this.progress = 0;
        this.strokeWidth = 0;
        this.color = Color.rgb(255, 204, 0);
        this.startAngle = 90;

        // Prepare Paint

        // For main progress
        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setStyle(Paint.Style.FILL);
        // The paints copy strokeWidth and color when they are built, so later changes to those
        // fields do not reach the paints unless they are set again.
        mainPaint.setStrokeWidth(strokeWidth);
        mainPaint.setColor(color);

        // Secondary paint
        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStrokeWidth(strokeWidth);
        secondaryPaint.setColor(color);

        // Background color
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(strokeWidth);
        // Only the background paint differs, using gray, while the main and secondary paints share
        // the progress color.
        backgroundPaint.setColor(Color.GRAY);
    }
}
