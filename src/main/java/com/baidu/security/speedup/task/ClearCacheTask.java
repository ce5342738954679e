/*
 * Scans for clearable app cache in the background and reports how many problems were found. The
 * status listener receives 100 at construction, 101 before running, and 102 after the result is
 * delivered.
 */
package com.baidu.security.speedup.task;

import android.content.Context;

import com.baidu.security.speedup.work.ClearCacheHelper;

public final class ClearCacheTask extends BaseCleanTask {

    private Context context;

    @Override
    protected final Integer doInBackground(Void... params) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        ClearCacheHelper.getInstance(context).getCacheList(false);

        // The count is kept in the result field; the returned 0 is not what listeners receive.
        this.result = ClearCacheHelper.getInstance(context).getNumberProblem();
        return 0;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);

        setCancelled(true);

        if (this.resultListener != null) {
            // The result is delivered before the final status.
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

    public ClearCacheTask(Context context, ResultListener resultListener, StatusListener statusListener) {
        super();
        this.context = context;
        this.resultListener = resultListener;
        this.statusListener = statusListener;
        if (this.statusListener != null) {
            this.statusListener.onStatus(100);
        }
    }
}
