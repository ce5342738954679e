/*
 * A guide list row that holds an icon, a title, a subtitle and an arrow. onFinishInflate looks
 * these child views up by id. The setters write to those children, so they must be called after
 * inflation. setClickEnable ties whether the row is enabled to whether the arrow is shown. The
 * click listener is set on the row itself.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

public class GuideItemView extends LinearLayout {

	private Context mContext = null;
	private TextView mTitle;
	private View mView = null;
	private ImageView mIconImage = null;
	private ImageView mArrowImage = null;
	private TextView mSubTitle = null;

	public GuideItemView(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
	}

	public GuideItemView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mContext = paramContext;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mIconImage = ((ImageView) findViewById(R.id.listitem_icon));
		this.mTitle = ((TextView) findViewById(R.id.guide_item_title));
		this.mView = findViewById(R.id.guide_list_item);
		this.mSubTitle = ((TextView) findViewById(R.id.guide_item_sub_title));
		this.mArrowImage = ((ImageView) findViewById(R.id.arrorw_icon));
	}

	public void seIcon(int paramInt) {
		// The resource is set as the image view's background rather than its image source.
		this.mIconImage.setBackgroundResource(paramInt);
	}

	public void setClickEnable(boolean paramBoolean) {
		if (paramBoolean) {
			setEnabled(true);
			// The arrow is visible only while the row is enabled.
			this.mArrowImage.setVisibility(View.VISIBLE);
			return;
		}
		setEnabled(false);
		// GONE removes the arrow from the layout, so it no longer takes up space.
		this.mArrowImage.setVisibility(View.GONE);
	}

	public void setSubTitle(CharSequence paramCharSequence) {
		this.mSubTitle.setText(paramCharSequence);
	}

	public void setTitle(String paramString) {
		this.mTitle.setText(paramString);
	}

	public void setViewOnClickListener(View.OnClickListener paramOnClickListener) {
		// The listener is set on the whole row, not on any single child.
		setOnClickListener(paramOnClickListener);
	}
}
