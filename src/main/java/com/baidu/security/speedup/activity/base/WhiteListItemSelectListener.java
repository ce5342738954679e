/*
 * Passes an adapter item change to the activity's onItemSelected, then tells the adapter its data
 * changed so the rows redraw with the new state. Last, it logs the position.
 */
package com.baidu.security.speedup.activity.base;

import com.baidu.security.speedup.adapter.OnItemChangedListener;
import com.baidu.security.speedup.util.AppLogger;

/**
 * @name WhiteListItemSelectListener.java
 */
final class WhiteListItemSelectListener implements OnItemChangedListener 
{
	final WhiteListBaseActivity activity;
	
	WhiteListItemSelectListener(WhiteListBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemChanged(int paramInt)
	{
		activity.onItemSelected(paramInt);
		activity.adapter.notifyDataSetChanged();
		AppLogger.log("WhiteListBaseActivity", "POSITION = " + paramInt);
	}
}
