/*
 * Title bar layout that finds its title, back arrow, back area and white-list button in
 * onFinishInflate, so it must be inflated from XML whose children carry those ids. Until inflation
 * finishes the fields are null, and setTitle and the white-list setters would throw. The back area
 * and the arrow share one click listener, and hideBackIcon hides the arrow while moving the back
 * area to a fixed left margin.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.util.AppLogger;

public class TitleBar extends LinearLayout {
    private final static String TAG = "TitleBar";
    private Context mContext = null;
    private ImageView mBackImage = null;
    private TextView mWhiteListButton = null;
    private TextView mTitle;
    private View mBack = null;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TitleBar(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * hide the image of back
     */
    public void hideBackIcon() {
        if (mBackImage != null) {
            mBackImage.setVisibility(GONE);
        }

        if (mBack != null) {
            // RelativeLayout params are used here, so the back area is assumed to sit inside a
            // RelativeLayout; its width wraps the content and its height fills the parent.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Only the left margin is set, taken from a dimension resource, so the text stays
            // indented once the arrow is gone.
            lp.setMargins(
                    getResources().getDimensionPixelSize(
                            R.dimen.clean_based_activity_tilte_left_margin), 0,
                    0, 0);
            mBack.setLayoutParams(lp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.titlebar_title);
        mBackImage = (ImageView) findViewById(R.id.titlebar_arrow_icon);
        mWhiteListButton = (TextView) findViewById(R.id.white_list_btn);
        mBack = findViewById(R.id.back_part);
    }

    /**
     * set the title bar's title
     */
    public void setTitle(int resid) {
        mTitle.setText(resid);
    }

    /**
     * set the listener of the image of back
     */
    public void setTitleIconOnClickListener(final OnClickListener touchListener) {
        // Logs and returns when the arrow or title was not found; the back area itself is not
        // checked before use.
        if (mBackImage == null || mTitle == null) {
            AppLogger.error(TAG, " back image is null");
            return;
        }
        mBack.setOnClickListener(touchListener);
        if (mBackImage != null) {
            mBackImage.setOnClickListener(touchListener);
        }
    }

    public void setWhiteListBtnOnClickListener(final OnClickListener touchListener) {
        mWhiteListButton.setOnClickListener(touchListener);
    }

    public void setWhiteListBtnText(int resId) {
        mWhiteListButton.setText(resId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
     */
    public void setWhiteListBtnVisiable(boolean visible) {
        if (visible)
            mWhiteListButton.setVisibility(VISIBLE);
        else
            mWhiteListButton.setVisibility(GONE);
    }
}
