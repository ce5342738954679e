/*
 * Turns download progress into a 0–50 bar position and posts it to a Handler as message 35, with
 * offset marking where this file starts within the total of all downloads.
 */
package com.baidu.security.background.backup;

import android.os.Handler;

final class DownloadProgressListener implements ProgressListener {
    final RestoreTask owner;

    private long offset;
    private Handler handler;
    private long total;

    public DownloadProgressListener(final RestoreTask parent, final Handler h, final long start, final long totol) {
        this.owner = parent;
        offset = start;
        handler = h;
        total = totol;
    }

    @Override
    public void onProgress(final long percent) {
        // downloads fill the first half of the progress bar
        int progress = (int) ((offset + percent) * 50 / total);
        // The value named percent is added to offset, so it must be in the same unit as offset and
        // total. Example: offset 100, percent 50, total 300 gives 150*50/300 = 25.
        progress = progress < 0 ? 0 : (progress > 50 ? 50 : progress);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(35, progress, 0));
        }
    }
}
