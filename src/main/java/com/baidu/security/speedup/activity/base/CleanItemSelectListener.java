/*
 * Passes an item change from the list adapter to the clean activity. refreshViews updates the
 * bottom bar and list visibility before the subclass's onItemSelected hook sees the changed
 * position.
 */
package com.baidu.security.speedup.activity.base;

import com.baidu.security.speedup.adapter.OnItemChangedListener;

/**
 * @name CleanItemSelectListener.java
 */
final class CleanItemSelectListener implements OnItemChangedListener
{
	final CleanBaseActivity activity;

	CleanItemSelectListener(CleanBaseActivity paramCleanBaseActivity)
	{
		activity = paramCleanBaseActivity;
	}

	@Override
	public final void onItemChanged(int paramInt)
	{
		activity.refreshViews();
		activity.onItemSelected(paramInt);
	}
}
