/*
 * Runs the activity's one-key optimization on a background thread while holding its wake lock.
 * onPreExecute sets optimizeStatus to 1 and the shared medicalRunning flag, and both end paths set
 * it back to 0 and release the lock; finishOptimize runs on cancel, and on completion only when
 * optimizeCancelled is set.
 */
package com.baidu.security.foreground.main;

import android.os.AsyncTask;

final class MedicalCleanupTask extends AsyncTask {
	final SecurityMainActivity activity;

	private MedicalCleanupTask(SecurityMainActivity activitymain) {
		super();
		activity = activitymain;
	}

	/**
	 * The byte argument is ignored; this only forwards to the private constructor.
	 */
	MedicalCleanupTask(SecurityMainActivity activitymain, byte unused) {
		this(activitymain);
	}

	@Override
	protected final Object doInBackground(Object... voids) {
		activity.runOneKeyOptimize();
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onCancelled() {
		activity.finishOptimize();
		activity.optimizeStatus = 0;
		// Checked first because releasing a wake lock that is not held can throw.
		if (activity.wakeLock.isHeld()) {
			activity.wakeLock.release();
		}
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (activity.optimizeCancelled) {
			activity.finishOptimize();
		}
		activity.optimizeStatus = 0;
		if (activity.wakeLock.isHeld()) {
			activity.wakeLock.release();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.optimizeStatus = 1;
		SecurityMainActivity.medicalRunning = true;
		activity.wakeLock.acquire();
	}
}
