/*
 * Calls loadItems on a background thread and, when it returns, onItemsLoaded on the UI thread. No
 * value passes between the two, so loaded data has to be kept in the activity.
 */
package com.baidu.security.speedup.activity.base;

import android.os.AsyncTask;

/**
 * @name WhiteListLoadTask.java
 */
final class WhiteListLoadTask extends AsyncTask
{
	final WhiteListBaseActivity activity;
	
	WhiteListLoadTask(WhiteListBaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object[] arrayOfParams)
	{
		this.activity.loadItems();
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object paramObject)
	{
		super.onPostExecute((Void)paramObject);
		this.activity.onItemsLoaded();
	}
}
