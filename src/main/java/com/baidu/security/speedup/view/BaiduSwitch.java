/*
 * A two-state toggle widget, drawn as a track with a sliding thumb that shows on or off text,
 * placed at the right end of the button's own label. Measuring builds the text layouts and derives
 * the track and thumb widths. Layout places the switch rectangle from padding and vertical
 * gravity, and drawing clips to the track interior and offsets the thumb by thumbPosition. Touch
 * handling moves through idle, down and dragging modes, keeping thumbPosition within the scroll
 * range. On release it settles the checked state from fling velocity or from how far the thumb has
 * travelled.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.baidu.security.R;
import com.baidu.security.StyleableIds.Styleable;

public class BaiduSwitch extends CompoundButton {
    /**
     * Touch modes: IDLE ignores moves, DOWN means a press landed on the thumb but has not yet
     * moved past touch slop, and DRAGGING means the thumb follows the finger.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    private int touchMode;
    private float touchX;
    private float touchY;
    /**
     * Obtained once for the view and fed every touch event, so velocity at release covers the
     * whole gesture; cleared when an up or cancel ends without a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * Offset in pixels of the thumb from the track's inner left edge, kept between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth;
    /**
     * Switch bounds in view coordinates, set in onLayout and read by hitThumb and onDraw.
     */
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    private TextPaint textPaint;
    private ColorStateList textColors;
    /**
     * Built in onMeasure only when null; the text setters null them so the next measure rebuilds
     * them from the new text.
     */
    private Layout onTextLayout;
    private Layout offTextLayout;
    private CharSequence textOn;
    private CharSequence textOff;
    private int switchMinWidth;
    private int switchPadding;
    private int thumbTextPadding;
    private int touchSlop;
    private Context context;
    
    public BaiduSwitch(Context context) {
        this(context, null);
        this.context = context;
    }
    
    /**
     * Defaults the style attribute to the application's switchStyle attr.
     */
    public BaiduSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
        this.context = context;
    }
    
    public BaiduSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        
        TypedArray array = context.obtainStyledAttributes(attrs, 
                Styleable.Switch, defStyle, 0);
        // Styleable.Switch indices as read here: 0 thumb, 1 track, 2 on text, 3 off text, 4 switch
        // padding, 5 text appearance, 6 minimum width, 7 thumb text padding.
        thumbDrawable = array.getDrawable(0);
        trackDrawable = array.getDrawable(1);
        textOn = array.getText(2);
        textOff = array.getText(3);
        switchPadding = array.getDimensionPixelSize(4, 0);
        switchMinWidth = array.getDimensionPixelSize(6, 0);
        thumbTextPadding = array.getDimensionPixelSize(7, 0);
        final int appearance = array.getResourceId(5, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        array.recycle();
        
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Re-applies the current state so thumbPosition snaps to an end; widths are still zero
        // here, so onLayout computes the position again once they are known.
        setChecked(isChecked());
    }
    
    public void setSwitchTextAppearance(Context context, int resid) {
        this.context = context;
        TypedArray appearance = context.obtainStyledAttributes(resid,
                Styleable.Text);
        ColorStateList colors;
        final int ts;
        // Falls back to the button's own text colors when the appearance gives none.
        colors = appearance.getColorStateList(0);
        if (colors != null) {
            textColors = colors;
        } else {
            textColors = getTextColors();
        }
        // A size of 0 means the attribute is absent; a relayout is requested only on a real
        // change, because text widths drive onMeasure.
        ts = appearance.getDimensionPixelSize(1, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }
        final int typefaceIndex, styleIndex;
        // -1 marks an unset value; applyTypefaces maps any unknown typeface index to null so a
        // default is chosen.
        typefaceIndex = appearance.getInt(4, -1);
        styleIndex = appearance.getInt(3, -1);
        applyTypefaces(typefaceIndex, styleIndex);
        appearance.recycle();
    }
    
    private void applyTypefaces(int typefaceIndex, int styleIndex) {
        Typeface tf = null;
        switch (typefaceIndex) {
        case SANS:
            tf = Typeface.SANS_SERIF;
            break;
        case SERIF:
            tf = Typeface.SERIF;
            break;
        case MONOSPACE:
            tf = Typeface.MONOSPACE;
            break;
        }
        setTypefaceStyle(tf, styleIndex);
    }
    
    public void setTypefaceStyle(Typeface tf, int style) {
        // A positive style picks a typeface for that style, then fakes whatever the typeface
        // cannot supply.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }
            setSwitchTypeface(tf);
            final int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // need holds the requested style bits the typeface lacks, e.g. BOLD_ITALIC (3) on a
            // typeface whose style is BOLD (1) gives 2, so only a -0.25 skew imitates italic and
            // no fake bold is set.
            final int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f
                    : 0);
        } else {
            // A style of zero or less clears any synthetic bold or skew left from an earlier call.
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }
    
    public void setSwitchTypeface(Typeface tf) {
        // Compares references, so only a different Typeface instance triggers relayout and redraw.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }
    
    public CharSequence getTextOn() {
        return textOn;
    }
    
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onTextLayout = null;
        requestLayout();
    }
    public CharSequence getTextOff() {
        return textOff;
    }
    
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offTextLayout = null;
        requestLayout();
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        if (onTextLayout == null) {
            onTextLayout = createLayout(textOn);
        }
        if (offTextLayout == null) {
            offTextLayout = createLayout(textOff);
        }
        
        // tempPadding now holds the track's padding, used in the width below.
        trackDrawable.getPadding(tempPadding);
        final int maxTextWidth = Math.max(onTextLayout.getWidth(),
                offTextLayout.getWidth());
        // E.g. widest label 40, switchPadding 5 and track padding 4 and 4 give 80 + 20 + 8 = 108,
        // raised to switchMinWidth if that is larger.
        final int switchWidth =
                Math.max(this.switchMinWidth, maxTextWidth * 2 + switchPadding * 4
                        + tempPadding.left + tempPadding.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();
        // The thumb spans the widest label plus switchPadding on each side, so either label fits
        // inside it.
        thumbWidth = maxTextWidth + switchPadding * 2;
        
        switch (widthMode) {
        case MeasureSpec.AT_MOST:
            widthSize = Math.min(widthSize, switchWidth);
            break;
        }
        
        switch (heightMode) {
        case MeasureSpec.AT_MOST:
            heightSize = Math.min(heightSize, switchHeight);
            break;
        }
        
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        // The superclass measures the label using getCompoundPaddingRight, which already adds
        // switchWidth, so the measured width leaves room for the switch.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ensures the view is never shorter than the track's intrinsic height.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Adds the on or off description and returns false without calling the superclass.
        addStateDescription(event);
        return false;
    }
    
    public void addStateDescription(AccessibilityEvent event) {
        if (isChecked()) {
            // The layouts are null until the first measure, and then nothing is added.
            if (onTextLayout == null) {
                return;
            }
            CharSequence text = onTextLayout.getText();
            // An empty label falls back to a string resource naming the state.
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.switch_on);
            }
            event.getText().add(text);
        } else if (offTextLayout != null) {
            CharSequence text = offTextLayout.getText();
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.switch_off);
            }
            event.getText().add(text);
        }
    }
    
    private Layout createLayout(CharSequence text) {
        // The width is the unwrapped text width rounded up, so each label lays out on a single
        // line.
        int layoutWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        return new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0, true);
    }
    
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(tempPadding);
        final int thumbTop = switchTop - touchSlop;
        // Adding 0.5 before the int cast rounds the float position to the nearest pixel, matching
        // onDraw.
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + tempPadding.left + tempPadding.right + touchSlop;
        
        final int thumbBottom = switchBottom + touchSlop;
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            final float x = ev.getX();
            final float y = ev.getY();
            // Presses off the thumb leave touchMode unchanged and reach the superclass, so a plain
            // tap toggles through CompoundButton's click handling.
            if (isEnabled() && hitThumb(x, y)) {
                touchMode = TOUCH_MODE_DOWN;
                touchX = x;
                touchY = y;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            switch (touchMode) {
            case TOUCH_MODE_IDLE:
                break;
            case TOUCH_MODE_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                // Dragging starts only after the finger moves past touch slop on either axis; the
                // parent, such as a scrolling list, is then told not to steal the gesture.
                if (Math.abs(x - touchX) > touchSlop
                        || Math.abs(y - touchY) > touchSlop) {
                    touchMode = TOUCH_MODE_DRAGGING;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = x;
                    touchY = y;
                    return true;
                }
                break;
            }
            case TOUCH_MODE_DRAGGING: {
                final float x = ev.getX();
                final float dx = x - touchX;
                // Clamped to the scroll range, e.g. range 50, position 45 and dx 12 give 50.
                float newPos = Math.max(0,
                        Math.min(thumbPosition + dx, getThumbScrollRange()));
                // touchX advances only when the thumb moves, so after overshooting a clamp the
                // finger must travel back past the old touchX before the thumb moves again.
                if (newPos != thumbPosition) {
                    thumbPosition = newPos;
                    touchX = x;
                    invalidate();
                }
                return true;
            }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // A drag is finished by stopDrag; otherwise the mode resets and the superclass sees
            // the event as a normal press or click.
            if (touchMode == TOUCH_MODE_DRAGGING) {
                stopDrag(ev);
                return true;
            }
            touchMode = TOUCH_MODE_IDLE;
            velocityTracker.clear();
            break;
        }
        }
        return super.onTouchEvent(ev);
    }
    
    private void cancelTouch(MotionEvent ev) {
        // Hands the superclass a cancel copy so its pressed state clears without the up being
        // taken as a click, which would toggle a second time.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
    
    private void stopDrag(MotionEvent ev) {
        touchMode = TOUCH_MODE_IDLE;
        // Only an up on an enabled view commits a new state; a cancel, or a disabled view, snaps
        // the thumb back to the current state.
        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
                && isEnabled();
        cancelTouch(ev);
        if (commitChange) {
            // Units of 1000 give pixels per second, compared with minFlingVelocity; a fling to the
            // right (positive velocity) checks the switch.
            velocityTracker.computeCurrentVelocity(1000);
            final float xvel = velocityTracker.getXVelocity();
            final boolean newState;
            if (Math.abs(xvel) > minFlingVelocity) {
                newState = xvel > 0;
            } else {
                newState = getTargetCheckedState();
            }
            commitChecked(newState);
        } else {
            // Touch is canceled or disabled -- restore state.
            commitChecked(isChecked());
        }
    }
    
    private void commitChecked(boolean newState) {
        setChecked(newState);
    }
    
    private boolean getTargetCheckedState() {
        // Integer halving, e.g. range 51 gives 25, so a thumb at 25 or beyond counts as checked.
        return thumbPosition >= getThumbScrollRange() / 2;
    }
    
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Snaps the thumb to the matching end of its range whenever the state is set.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Recomputed here because switchWidth and thumbWidth may have changed since the last
        // setChecked.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;
        
        int switchRight = getWidth() - getPaddingRight();
        // The switch is right-aligned inside the right padding, matching the space reserved by
        // getCompoundPaddingRight.
        int switchLeft = switchRight - switchWidth;
        int switchTop;
        int switchBottom;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
        default:
        case Gravity.TOP:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;
        case Gravity.CENTER_VERTICAL:
            // E.g. top padding 10, height 100, bottom padding 10 and switchHeight 40 give 100 / 2
            // - 20 = 30.
            switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
                    - switchHeight / 2;
            switchBottom = switchTop + switchHeight;
            break;
        case Gravity.BOTTOM:
            switchBottom = getHeight() - getPaddingBottom();
            switchTop = switchBottom - switchHeight;
            break;
        }
        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int switchLeft = this.switchLeft;
        int switchTop = this.switchTop;
        int switchRight = this.switchRight;
        int switchBottom = this.switchBottom;
        
        trackDrawable.setBounds(switchLeft, switchTop, switchRight,
                switchBottom);
        trackDrawable.draw(canvas);
        
        canvas.save();
        
        trackDrawable.getPadding(tempPadding);
        
        int switchInnerLeft = switchLeft + tempPadding.left;
        int switchInnerTop = switchTop + tempPadding.top;
        int switchInnerRight = switchRight - tempPadding.right;
        int switchInnerBottom = switchBottom - tempPadding.bottom;
        // Clips horizontally to the track's inner area so the thumb cannot paint over its left and
        // right padding; vertically the full switch height stays drawable.
        canvas.clipRect(switchInnerLeft, switchTop,
                switchInnerRight, switchBottom);
        
        thumbDrawable.getPadding(tempPadding);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb drawable's own padding extends its bounds outside the thumbWidth content box,
        // which starts at the track's inner left plus the rounded position.
        final int thumbLeft = switchInnerLeft - tempPadding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth
                + tempPadding.right;
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight,
                switchBottom);
        thumbDrawable.draw(canvas);
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();
        
        // The label follows the thumb's side of the halfway point, so it flips during a drag
        // before any state is committed.
        Layout switchText = getTargetCheckedState() ? onTextLayout : offTextLayout;
        
        // Centers the label horizontally within the thumb and vertically within the track's inner
        // area.
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth()
                / 2,
                (switchInnerTop + switchInnerBottom) / 2
                - switchText.getHeight() / 2);
        switchText.draw(canvas);
        
        // Undoes both the clip and the translation before returning.
        canvas.restore();
    }
    
    @Override
    public int getCompoundPaddingRight() {
        // Reserves switchWidth to the right of the label; the thumbTextPadding gap is added only
        // when there is label text to separate.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += thumbTextPadding;
        }
        return padding;
    }
    
    /**
     * Without a track the thumb has no travel. E.g. switchWidth 108, thumbWidth 50 and track
     * padding 4 and 4 give a range of 50.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(tempPadding);
        return switchWidth - thumbWidth - tempPadding.left - tempPadding.right;
    }
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        int[] myDrawableState = getDrawableState();
        
        // Pushes the view's state to both drawables so state selectors show the pressed or checked
        // variants.
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the thumb and track, so their invalidation and animation callbacks reach
        // this view.
        return super.verifyDrawable(who) || who == thumbDrawable
                || who == trackDrawable;
    }
    
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    /**
     * Scratch rect shared by measure, hit testing, drawing and range calculation; each fills it
     * with getPadding just before reading it.
     */
    private final Rect tempPadding = new Rect();
    /**
     * Typeface indices as read from the text appearance and mapped in applyTypefaces.
     */
    private static final int SANS = 1;
    private static final int SERIF = 2;
    private static final int MONOSPACE = 3;
}
