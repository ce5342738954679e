/*
 * FrameLayout that, from any of its three constructors, builds one BallView and adds it as a
 * square child of 165.3 dp per side.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BallWidget extends FrameLayout
{
	public BallView	mBallView;

	public BallWidget(Context context)
	{
		super(context);
		init();
	}

	public BallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BallWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    	mBallView = new BallView(getContext());
    	// dpToPx scales by densityDpi / 160, so at 320 dpi each side is 330.6, cast to 330 px.
    	addView(mBallView,(int)mBallView.dpToPx(165.3f), (int)mBallView.dpToPx(165.3f));
    }

    public BallView getBallView(){
    	return mBallView;
    }
}
