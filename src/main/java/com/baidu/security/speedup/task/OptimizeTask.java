/*
 * Scans running processes in the background and reports how many are selected. The trash database
 * is prepared first, then the process scan runs and the selected count becomes result. The status
 * listener receives 100 at construction, 101 before running, and 102 after the result.
 */
package com.baidu.security.speedup.task;

import android.content.Context;

import com.baidu.security.speedup.work.AppTrashDb;
import com.baidu.security.speedup.work.ProcessCleanHelper;

public final class OptimizeTask extends BaseCleanTask {

    private Context context;

    @Override
    protected final Integer doInBackground(Void... params) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        // The database is prepared on this background thread before the process scan.
        AppTrashDb.getInstance().prepareDatabase(context);

        ProcessCleanHelper helper = ProcessCleanHelper.getInstance(context);
        helper.scanProcesses(true);
        // Listeners receive only this selected count; they never see the returned 0.
        this.result = helper.countSelected();

        return 0;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);

        setCancelled(true);

        if (this.resultListener != null) {
            this.resultListener.onResult(this.result);
        }

        if (this.statusListener != null) {
            this.statusListener.onStatus(102);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.statusListener != null) {
            this.statusListener.onStatus(101);
        }
    }

    public OptimizeTask(Context context, ResultListener resultListener, StatusListener statusListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.statusListener = statusListener;
        if (this.statusListener != null) {
            this.statusListener.onStatus(100);
        }
    }

}
