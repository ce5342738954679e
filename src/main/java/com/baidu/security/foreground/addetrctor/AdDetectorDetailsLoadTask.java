/*
 * Loader for the details screen. It shows the loading dialog, reads the name map from prefs into
 * categoryMap on a worker thread, then calls showAppDetails and dismisses the dialog.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.AsyncTask;

final class AdDetectorDetailsLoadTask extends AsyncTask<Void, Void, Void> {
	final AdDetectorDetailsActivtity activity;

	AdDetectorDetailsLoadTask(AdDetectorDetailsActivtity paramAdDetectorDetailsActivtity) {
		this.activity = paramAdDetectorDetailsActivtity;
	}

	@Override
	protected final void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		// Runs on the UI thread only after doInBackground has stored categoryMap.
		this.activity.showAppDetails();
		this.activity.loadingDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.loadingDialog.showIfNeeded(this.activity.resumed3);
	}

	@Override
	protected final Void doInBackground(Void[] paramArrayOfVoid) {
		this.activity.categoryMap = this.activity.prefs.getNameMap();
		return null;
	}
}
