/*
 * Maps a parser's position p out of total onto the slice from startPercent to endPercent and posts
 * the result to the Handler as message 35.
 */
package com.baidu.security.background.backup;

import android.os.Handler;

final class ParseProgressListener implements ContactRangeCallback {
    final RestoreTask owner;
    private Handler handler;
    private int startPercent;
    private int endPercent;

    public ParseProgressListener(final RestoreTask parent, final Handler handler, final int begin, final int end) {
        this.owner = parent;
        this.handler = handler;
        startPercent = begin;
        endPercent = end;
    }

    @Override
    public void onRangeChanged(final int p, final int total) {
        if (handler != null) {
            // Multiplying before dividing keeps integer precision. Example: a slice of 50 to 75
            // with p 3 of 6 gives 50 + 25*3/6 = 62.
            int percent = startPercent + (endPercent - startPercent) * p / total;
            handler.sendMessage(handler.obtainMessage(35, percent, 0));
        }
    }
}
