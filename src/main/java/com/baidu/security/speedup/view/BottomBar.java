/*
 * A bottom bar whose single clean action can be switched between enabled and disabled, with
 * matching dimming and text colour. onFinishInflate looks up the action view and its label in the
 * inflated layout. Clicks on the action are passed to the listener set with
 * setBottomBarOnClickListener. The click handler is attached only when setBottomBtnClickable(true)
 * is called. setBottomBtnClickable and setCleanlViewText use the label without a null check, so
 * they must run after inflation has finished.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

public class BottomBar extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private ViewClickListener mListener;
	private View mCleanView = null;
	private TextView mCleanText = null;

	public BottomBar(Context context) {
		super(context);
		this.mContext = context;
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * A null view is skipped. A non-null view must have a background, because its alpha is changed
	 * in both branches.
	 */
	private void setViewClickable(View view, boolean clickable) {
		if (view != null) {
			if (clickable) {
				view.setEnabled(true);
				view.getBackground().setAlpha(255);
				view.setClickable(true);
				// This registers the bar itself as the click handler, so clicks reach onClick
				// below and are passed on to mListener.
				view.setOnClickListener(this);
			} else {
				view.setEnabled(false);
				// Alpha 100 out of 255 makes the background about 39% opaque, which shows the
				// disabled state.
				view.getBackground().setAlpha(100);
				view.setClickable(false);
			}
		}
	}

	public void onClick(final View v) {

		// Clicks that arrive before a listener is set are dropped.
		if (mListener != null) {
			mListener.onClick(v);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mCleanView = ((LinearLayout) findViewById(R.id.action_clean));
		this.mCleanText = ((TextView) findViewById(R.id.clean_text));
	}

	public void setBottomBarOnClickListener(ViewClickListener $listener) {
		this.mListener = $listener;
	}

	public void setBottomBtnClickable(boolean paramBoolean) {
		setViewClickable(this.mCleanView, paramBoolean);
		// 设置正常态文字
		if (paramBoolean) {
			mCleanText.setTextColor(mContext.getResources().getColor(
					R.color.bottombar_text_normal));
		} else {
			// 设置不可点击的状态
			mCleanText.setTextColor(mContext.getResources().getColor(
					R.color.bottombar_text_enable));
		}
	}
	
	public void setCleanlViewText(String text) {
		mCleanText.setText(text);
	}
}
