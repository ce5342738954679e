/*
 * Runs the activity's loadData on a background thread after clearing the busy flag. On the UI
 * thread it then calls onDataLoaded and only afterwards sets busy, so isBusy reports true once
 * results are shown.
 */
package com.baidu.security.speedup.activity.base;

import android.os.AsyncTask;

/**
 * @name CleanLoadTask.java
 */
final class CleanLoadTask extends AsyncTask
{
	final CleanBaseActivity activity;
	
	CleanLoadTask(CleanBaseActivity paramCleanBaseActivity)
	{
		activity = paramCleanBaseActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] paramArrayOfParams)
	{
		activity.setBusy(false);
		return Integer.valueOf(activity.loadData());
	}
	
	@Override
	protected final void onPostExecute(Object paramObject)
	{
		super.onPostExecute((Integer) paramObject);
		activity.onDataLoaded();
		activity.setBusy(true);
	}
}
