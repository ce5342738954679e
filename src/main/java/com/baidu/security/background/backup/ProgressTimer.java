/*
 * Adapts the cloud library's progress callback. It returns 100 as the progress interval and passes
 * only the first progress value on to an optional listener.
 */
package com.baidu.security.background.backup;


final class ProgressTimer extends com.baidu.pcs.ProgressListener
{
    final ProgressListener listener;
    final CloudRequestHelper owner;
    
    ProgressTimer(final CloudRequestHelper owner, final ProgressListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public final long getProgressInterval() {
        return 100L;
    }
    
    @Override
    public final void onProgress(final long n, final long n2) {
        if (this.listener != null) {
            this.listener.onProgress(n);
        }
    }
    
    @Override
    public final boolean toContinue() {
        // Stops the transfer as soon as the owning helper's cancelled flag is set; otherwise the
        // superclass decides.
        return !this.owner.cancelled && super.toContinue();
    }
}
