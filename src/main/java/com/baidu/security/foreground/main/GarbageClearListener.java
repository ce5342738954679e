/*
 * Counts finished clean-up operations for the main activity. Each onComplete raises deepCleanDone
 * and logs it against deepCleanTotal. It then sends the activity's uiHandler a message with what
 * 16, arg1 the done count and arg2 the total, so progress reaches the UI only through the handler.
 */
package com.baidu.security.foreground.main;

import com.baidu.security.common.Logger;
import com.baidu.security.speedup.work.CompleteListener;

final class GarbageClearListener
    implements CompleteListener
{
    final SecurityMainActivity activity;

    GarbageClearListener(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onComplete()
    {
        activity.deepCleanDone++;
        Logger.debug((new StringBuilder("Tobin 4552 clear garfile progress : ")).append(activity.deepCleanDone).append(" total : ").append(activity.deepCleanTotal).toString());
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(16, activity.deepCleanDone, activity.deepCleanTotal));
    }
}
