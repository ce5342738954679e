/*
 * Finishes the white-list activity on click and plays the left enter and exit animations. Unlike
 * the clean screen's title icon, it runs no leave hook first.
 */
package com.baidu.security.speedup.activity.base;

import android.view.View;

import com.baidu.security.R;

/**
 * @name WhiteListBackClickListener.java
 */
final class WhiteListBackClickListener implements View.OnClickListener
{
	final WhiteListBaseActivity activity;
	
	WhiteListBackClickListener(WhiteListBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View paramView)
	{
		activity.finish();
		activity.overridePendingTransition(R.anim.enter_left_anim,
				R.anim.exit_left_anim);
	}
}
