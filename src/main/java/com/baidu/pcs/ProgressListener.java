package com.baidu.pcs;

/**
 * Told of a transfer's progress; a transfer stops when toContinue answers false.
 */
public abstract class ProgressListener {
    /** The least time in milliseconds between two reports. */
    public abstract long getProgressInterval();

    public abstract void onProgress(long bytes, long total);

    public boolean toContinue() {
        return true;
    }
}
