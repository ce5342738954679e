/*
 * A list header row with a single text label. onFinishInflate looks up the label by id.
 * setHeadViewText writes to that label, so it needs inflation to have finished first.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

public class HeadViewItem extends LinearLayout {

	private Context mContext = null;
	private TextView mHeadViewText;

	public HeadViewItem(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
	}

	public HeadViewItem(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		mContext = paramContext;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mHeadViewText = ((TextView) findViewById(R.id.listitem_headview));
	}

	public void setHeadViewText(String paramString) {
		// Before onFinishInflate the label is still null and this call would throw.
		this.mHeadViewText.setText(paramString);
	}
}
