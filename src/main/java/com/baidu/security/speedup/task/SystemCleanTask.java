/*
 * Background task that initialises RemainDataManager, then runs ProcessCleaner.clean(true) and
 * stores the cleaner's result in the inherited result field. The progress listener receives 100 at
 * construction, 101 before the work and 102 after it, and the result listener receives that field
 * once the task is marked finished.
 */
package com.baidu.security.speedup.task;

import android.content.Context;
import android.os.Process;

import com.baidu.security.speedup.work.ProcessCleaner;
import com.baidu.security.speedup.work.RemainDataManager;

public class SystemCleanTask extends BaseCleanTask<Void, Void, Integer> {
	private Context context;

	public SystemCleanTask(Context context, ResultListener resultListener,
			ProgressListener progressListener) {
		this.context = context;
		this.resultListener = resultListener;
		this.progressListener = progressListener;
		if (this.progressListener != null) {
			this.progressListener.onProgress(100);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressListener != null) {
			progressListener.onProgress(101);
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
		// RemainDataManager's init runs on this background thread ahead of the clean;
		// CleanRemianFils later reads remain records from the same singleton.
		RemainDataManager.getInstance().init(context);
		ProcessCleaner cleaner = ProcessCleaner.getInstance(context);
		cleaner.clean(true);
		// The returned 0 carries nothing; callers get the cleaner's result through this field in
		// onPostExecute.
		result = cleaner.getResult();
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		setFinished(true);
		if (resultListener != null) {
			resultListener.onResult(this.result);
		}
		if (progressListener != null) {
			progressListener.onProgress(102);
		}
	}
}
