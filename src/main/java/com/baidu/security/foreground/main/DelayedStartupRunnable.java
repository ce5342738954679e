/*
 * Deferred startup work for the main activity. It asks UpdateChecker whether an update dialog is
 * needed and stores the returned dialog in the activity's confirmDialog field. It then starts the
 * engine, but only when settings.isFirstDisplayRootpromtDlg() returns false.
 */
package com.baidu.security.foreground.main;

import com.baidu.security.common.Logger;
import com.baidu.security.background.update.UpdateChecker;

final class DelayedStartupRunnable
    implements Runnable
{
    final SecurityMainActivity activity;

    DelayedStartupRunnable(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        Logger.error("SecurityMainActivity mHandler.postDelayed before");
        // The update check is told whether this is the activity's first showing; whatever
        // confirmDialog held before is replaced by the result.
        UpdateChecker updateChecker = new UpdateChecker(activity, false, null);
        activity.confirmDialog = updateChecker.showUpdateIfNeeded(activity.firstShow);
        if(!activity.settings.isFirstDisplayRootpromtDlg()) {
            Logger.debug("not first startup, start engine");
            activity.promptStartEngine(false);
        }
        Logger.error("SecurityMainActivity mHandler.postDelayed after");
    }
}
