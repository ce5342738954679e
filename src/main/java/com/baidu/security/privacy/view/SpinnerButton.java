/*
 * A button that opens a drop-down with three choices, allow, deny and ask, and reports the picked
 * one to a SpinnerPopupListener. init must be called first: it stores the anchor, inflates the
 * popup content and installs the click listener, so the button opens nothing before init. Each
 * click calls initPopupWindow and then DisplayPopupWindow, which toggles the popup under the
 * anchor. setButtonState changes only the label and color; picking a row does not change them.
 */
package com.baidu.security.privacy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.security.R;

public class SpinnerButton extends Button {
    private View mContentView;
    private View mAnchorView;
    private Context mContext;
    PopupWindow mPopupWindow;
    SpinnerPopupListener mPopupOnClickListener;

    /**
     * Toggles the popup: a showing popup is closed, and otherwise it opens at the anchor's
     * bottom-left with no offset. initPopupWindow must run first, because mPopupWindow starts as
     * null.
     */
    final void DisplayPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(mAnchorView, 0, 0);
        }
    }

    /**
     * Each row gets its own listener that holds this button, which is how row clicks reach
     * mPopupOnClickListener and mPopupWindow. Calling init again builds new content, but a popup
     * that already exists keeps its old content view.
     */
    private void initContentView() {
        // Inflate the perm_status_popup layout
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View layout = layoutInflater.inflate(R.layout.perm_status_popup, null);
        final TextView allow = (TextView) layout.findViewById(R.id.content_view_allow);
        final TextView deny = (TextView) layout.findViewById(R.id.content_view_deny);
        final TextView ask = (TextView) layout.findViewById(R.id.content_view_ask);

        allow.setOnClickListener(new SpinnerAllowClickListener(this));
        deny.setOnClickListener(new SpinnerDenyClickListener(this));
        ask.setOnClickListener(new SpinnerAskClickListener(this));

        mContentView = layout;
    }

    /**
     * The popup is created once, on the first click, and sized from the button's size at that
     * moment; for example, a 200 by 48 px button gives a 200 by 144 popup. Later calls keep that
     * size and only reapply the background, focus and outside-touch settings before update().
     */
    final void initPopupWindow() {
        int width = getWidth();
        // The popup holds three rows, each as tall as the button
        int height = getHeight() * 3;
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentView, width, height);
        }
        Drawable background = getContext().getResources().getDrawable(R.color.transparent);
        mPopupWindow.setBackgroundDrawable(background);
        // Being focusable and outside-touchable lets a touch outside the popup close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    public View getContentView() {
        return mContentView;
    }

    public void init(View anchorView) {
        mAnchorView = anchorView;
        initContentView();
        setOnClickListener(new SpinnerClickListener(this));
    }

    // state: 2 = deny, 1 = permit, anything else = ask
    public void setButtonState(int state) {
        if (state == 2) {
            setText(mContext.getResources().getString(R.string.deny_hint_text));
            setTextColor(getResources().getColorStateList(R.color.privacy_spinner_text_color_deny));
        } else if (state == 1) {
            setText(mContext.getResources().getString(R.string.permit_hint_text));
            setTextColor(getResources().getColorStateList(R.color.privacy_spinner_text_color_allow));
        } else {
            setText(mContext.getResources().getString(R.string.ask_hint_text));
            setTextColor(getResources().getColorStateList(R.color.privacy_spinner_text_color_ask));
        }
    }

    public SpinnerButton(Context context) {
        super(context);
        mContext = context;
    }

    public SpinnerButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Can be left null, in which case row clicks only close the popup.
     */
    public void setPopupOnClickListener(SpinnerPopupListener positionOnClickListener) {
        mPopupOnClickListener = positionOnClickListener;
    }
}
