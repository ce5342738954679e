/*
 * Shared base for background scan tasks. Subclasses store their outcome in result during
 * doInBackground and pass it to the listeners in onPostExecute on the UI thread.
 */
package com.baidu.security.speedup.task;

import android.os.AsyncTask;

public abstract class BaseCleanTask extends AsyncTask<Void, Integer, Integer> {
    protected int result;
    protected String resultText;
    /**
     * This flag is separate from AsyncTask's own cancel state; the subclasses set it when they
     * finish.
     */
    protected boolean cancelled;
    protected StatusListener statusListener;
    protected ResultListener resultListener;

    public final void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public final void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public BaseCleanTask() {
        this.cancelled = false;
        this.result = 0;
        this.resultText = null;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = true;
    }

    public final boolean isTaskCancelled() {
        return this.cancelled;
    }
}
