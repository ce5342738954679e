/*
 * Routes bottom-bar clicks to the owning clean activity. A click on the clean action runs the
 * onBeforeClean hook and then startClean, in that order, and clicks on other view ids do nothing.
 */
package com.baidu.security.speedup.activity.base;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.speedup.view.ViewClickListener;

/**
 * @name BottomBarClickListener.java
 */
final class BottomBarClickListener implements ViewClickListener
{
	final CleanBaseActivity activity;

	BottomBarClickListener(CleanBaseActivity paramCleanBaseActivity)
	{
		activity = paramCleanBaseActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		switch (paramView.getId())
		{
			case R.id.action_clean:
				activity.onBeforeClean();
				activity.startClean();
				break;
			default:
				break;
		}
	}
}
