/*
 * Handles the title icon click the same way CleanBaseActivity handles the Back key: it calls
 * onLeave, finishes the activity, then applies the left enter and exit animations.
 */
package com.baidu.security.speedup.activity.base;

import android.view.View;

import com.baidu.security.R;

/**
 * @name TitleIconClickListener.java
 */
final class TitleIconClickListener implements View.OnClickListener
{
	final CleanBaseActivity activity;
	
	TitleIconClickListener(CleanBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View paramView)
	{
		activity.onLeave();
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.enter_left_anim,
				R.anim.exit_left_anim);
	}
}
