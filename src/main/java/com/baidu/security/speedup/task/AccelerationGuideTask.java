/*
 * Background task that reads auto-start, backup and permission states from LogicManager into
 * static AccelerationGuideActivity fields, then either optimizes auto-launch apps or only checks
 * them. The progress listener receives 100 at construction,
 * AccelerationGuideActivity.STATE_EXECUTING before the work and 102 after it. The result listener
 * receives the inherited result field once the task is marked finished.
 */
package com.baidu.security.speedup.task;

import android.content.Context;
import android.os.Process;

import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

/**
 * 加速后台处理
 */
public class AccelerationGuideTask extends BaseCleanTask<Void, Void, Integer> {
	private Context context;

	public AccelerationGuideTask(Context context, ResultListener resultListener,
			ProgressListener progressListener) {
		this.context = context;
		this.resultListener = resultListener;
		this.progressListener = progressListener;
		// Reported from the constructor, so the listener hears it as soon as the task is created.
		if (this.progressListener != null) {
			this.progressListener.onProgress(100);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressListener != null) {
			progressListener.onProgress(AccelerationGuideActivity.STATE_EXECUTING);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		// Each state is read from LogicManager on this background thread and stored statically on
		// the activity before needOptimize is queried.
		AccelerationGuideActivity.setAutoStartState(LogicManager.getInstance(context).getAutoStartState());
		AccelerationGuideActivity.setBackupState(LogicManager.getInstance(context).getBackupState());
		AccelerationGuideActivity.setPermissionState(LogicManager.getInstance(context).getPermissionState());
		if (AccelerationGuideActivity.needOptimize()) {
			// Only this branch writes result; after check() alone, result keeps whatever value it
			// already held.
			result = AutoLaunchAppHelper.getInstance(context).optimize(true);
		}else {
			AutoLaunchAppHelper.getInstance(context).check();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		setFinished(true);
		if (resultListener != null) {
			// Passes the field set in doInBackground; the Integer parameter is always 0 and is not
			// used.
			resultListener.onResult(this.result);
		}
		if (progressListener != null) {
			progressListener.onProgress(102);
		}
	}

}
