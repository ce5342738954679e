/*
 * Loader for the child activity. It shows the activity's loading dialog, reads the name map into
 * labelMap on a worker thread, then refreshes the list and dismisses the dialog.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.AsyncTask;

final class AdDetectorChildLoadTask
  extends AsyncTask<Void, Void, Void>
{
  final AdDetectorChildActivtity activity;

  AdDetectorChildLoadTask(AdDetectorChildActivtity paramAdDetectorChildActivtity)
  {
    this.activity = paramAdDetectorChildActivtity;
  }

  @Override
  protected final void onPostExecute(Void paramVoid)
  {
    super.onPostExecute(paramVoid);
    // Runs on the UI thread after doInBackground, so labelMap is already set when refreshList
    // rebuilds the list.
    this.activity.refreshList();
    this.activity.loadingDialog.dismiss();
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // Whether the dialog appears is left to showIfNeeded, based on the activity's active flag.
    this.activity.loadingDialog.showIfNeeded(this.activity.active);
  }

  @Override
  protected final Void doInBackground(Void[] params)
  {
    this.activity.labelMap = this.activity.dataHelper.getNameMap();
    return null;
  }
}
