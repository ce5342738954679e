/*
 * A two-state check mark view that draws one of two drawables loaded in its constructor and sizes
 * itself to whichever one is current. setChecked updates the flag, swaps the current drawable and
 * requests a redraw. onDraw then paints it at the top-left corner.
 */
package com.baidu.security.speedup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.security.R;

public class BaiduCheckBox extends View {

	private boolean mIsChecked;
	private Drawable mDrawableChecked;
	private Drawable mDrawableUnchecked;
	private Drawable mDrawable;

	public BaiduCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawableChecked = context.getResources().getDrawable(
				R.drawable.btn_check_on);
		mDrawableUnchecked = context.getResources().getDrawable(
				R.drawable.btn_check_off);
		// Starts on the unchecked image, matching the default false of mIsChecked.
		mDrawable = mDrawableUnchecked;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	protected void onDraw(Canvas canvas) {
		if (mDrawable != null) {
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
					mDrawable.getIntrinsicHeight());
			mDrawable.draw(canvas);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is the current drawable's intrinsic width and height; the parent's
		// measure specs are not consulted.
		setMeasuredDimension(mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
	}

	public void setChecked(boolean checked) {
		mIsChecked = checked;
		if (mIsChecked) {
			mDrawable = mDrawableChecked;
		} else {
			mDrawable = mDrawableUnchecked;
		}

		// Without invalidate the view would keep showing the old image until something else
		// triggered a redraw.
		invalidate();
	}
}
