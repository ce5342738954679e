package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The on/off switch of the settings screens. A click toggles it and calls the
 * OnCheckedChangeListener, as any CompoundButton does; it draws a track with a knob on the left
 * (off) or on the right (on).
 */
public class SlipButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(isChecked() ? Color.parseColor("#3a9be8") : Color.parseColor("#c4c9cd"));
        paint.setAlpha(isEnabled() ? 255 : 102);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        float radius = h / 2f - 3;
        canvas.drawCircle(isChecked() ? w - h / 2f : h / 2f, h / 2f, radius, paint);
    }
}
