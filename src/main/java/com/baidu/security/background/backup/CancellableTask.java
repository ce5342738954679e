/*
 * Extends AsyncTask with a private cancelled flag and a blocking wait.
 */
package com.baidu.security.background.backup;

import android.os.AsyncTask;

public abstract class CancellableTask extends AsyncTask
{
    private boolean cancelled;
    
    public CancellableTask() {
        this.cancelled = false;
    }
    
    /**
     * Blocks until another thread calls notify on this task, then returns the cancelled flag. An
     * interrupt returns false.
     */
    protected final synchronized boolean waitForCancel() {
        boolean result = false;
        try {
            this.wait();
        }
        catch (InterruptedException ex) {
            return result;
        }
        if (this.cancelled) {
            result = true;
        }
        return result;
    }
}
