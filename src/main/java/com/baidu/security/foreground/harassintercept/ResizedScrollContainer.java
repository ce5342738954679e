package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Infers soft-keyboard state from the bottom edge of each layout pass compared with the largest
 * bottom seen so far.
 */
public class ResizedScrollContainer extends ScrollView {

    /**
     * byte, state reported on the first layout.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;

    /**
     * byte, state when keyboard is hidden.
     */
    public static final byte KEYBOARD_STATE_HIDE = -2;

    /**
     * byte, state when keyboard is shown.
     */
    public static final byte KEYBOARD_STATE_SHOW = -3;

    /** Receives keyboard state changes. */
    private ReportStateListener mKeyBoardChangeListener;

    /** int, view's height */
    private int mHeight;

    /** boolean, is host with keyboard or not. */
    private boolean mHasKeyboard = false;

    /** boolean, is inited or not. */
    private boolean mHasInit = false;

    public ResizedScrollContainer(Context context) {
        super(context);
    }

    public ResizedScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizedScrollContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!mHasInit) {
            mHasInit = true;
            // The bottom edge from the first layout is taken as the full, keyboard-free height.
            mHeight = b;
            if (null != mKeyBoardChangeListener) {
                mKeyBoardChangeListener.onStateChanged(KEYBOARD_STATE_INIT);
            }

        } else {
            // Keeps the maximum, so a taller layout later raises the baseline.
            mHeight = mHeight < b ? b : mHeight;
        }

        // A bottom above the baseline (e.g. baseline 1200, b 700) is read as keyboard shown. SHOW
        // fires on every such pass, not only on the change.
        if (mHasInit && mHeight > b) {
            mHasKeyboard = true;
            if (null != mKeyBoardChangeListener) {
                mKeyBoardChangeListener.onStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // HIDE fires only after a SHOW, once the bottom is back at the baseline.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (null != mKeyBoardChangeListener) {
                mKeyBoardChangeListener.onStateChanged(KEYBOARD_STATE_HIDE);
            }
        }

    }

    /** Outer setter of ReportStateListener.
     * @param hKeyBoardChangeListener
     */
    public void setKeyBoardChangeListener(ReportStateListener hKeyBoardChangeListener) {
        this.mKeyBoardChangeListener = hKeyBoardChangeListener;
    }
}
