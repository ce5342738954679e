/*
 * Converts raw byte progress into a percentage between 30 and 100 and posts it to a Handler as
 * message 34, with the value in arg1.
 */
package com.baidu.security.background.backup;

import android.os.Handler;

final class ProgressReporter implements ProgressListener
{
    final ContactBackupTask owner;
    private Handler handler;
    private long startValue;
    private long total;
    
    public ProgressReporter(final ContactBackupTask owner, final Handler handler, final long startValue, final long total) {
        this.owner = owner;
        this.startValue = startValue;
        this.handler = handler;
        this.total = total;
    }
    
    @Override
	public final void onProgress(final long n) {
        // Scale to 0..70 and report it shifted into the 30..100 range
        long n2;
        // Integer division happens before the 0.7 factor. For example, startValue 200, n 300 and
        // total 1000 give 500*100/1000 = 50, then 35, posted as 65. A total of 0 makes the
        // division throw.
        if (0L > (n2 = (long)((this.startValue + n) * 100L / this.total * 0.7f))) {
            n2 = 0L;
        }
        long n3;
        if ((n3 = n2) > 70L) {
            n3 = 70L;
        }
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(34, Math.round(n3 + 30L), 0));
        }
    }
}
