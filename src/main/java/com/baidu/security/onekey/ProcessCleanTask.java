/*
 * Runs a process scan and clean off the UI thread for ShortcutOneKeyActivity, and writes the
 * selected process count and the formatted freed size back into that activity's package-private
 * fields. On the main thread, onPostExecute reads those fields to pick a toast. It then raises the
 * finished flag, which the activity polls each time its spin animation ends, and stores the
 * current used memory in AppPrefs.
 */
package com.baidu.security.onekey;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.util.MemoryUtil;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.ProcessCleanHelper;

final class ProcessCleanTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Cleared at the start of doInBackground on the worker thread and set in onPostExecute on the
     * main thread; the activity reads it from onAnimationEnd on the main thread.
     */
    private boolean finished;

    final ShortcutOneKeyActivity activity;

    ProcessCleanTask(ShortcutOneKeyActivity activity) {
        this.activity = activity;
    }

    public final boolean isFinished() {
        return finished;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        finished = false;
        ProcessCleanHelper helper = ProcessCleanHelper
            .getInstance(activity);
        helper.scanProcesses(false);
        // Taken after the scan and before cleanSelected, so the count matches the selection the
        // scan produced.
        activity.processCount = helper.countSelected();
        long cleanResult = helper.cleanSelected();
        // When nothing is freed, sizeText is set to empty, and onPostExecute then shows the "no
        // problem" toast even if processCount is non-zero.
        if (cleanResult == 0) {
            activity.sizeText = "";
        } else {
            activity.sizeText = SizeFormatter.formatSize(cleanResult);
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (activity.processCount == 0 || activity.sizeText == null
            || "".equals(activity.sizeText)) {
            // no problem found
            Toast.makeText(activity,
                activity.getString(R.string.process_clean_subtitle_without_problem),
                Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.process_toast,
                    activity.processCount, activity.sizeText),
                Toast.LENGTH_SHORT).show();
        }
        // Set before the memory snapshot is saved; the activity sees it at the next end of the
        // spin animation.
        finished = true;
        new AppPrefs(activity).setMemoryAfterClean(MemoryUtil
            .getUsedMemory(activity));
        super.onPostExecute(result);
    }
}
