/*
 * Handles messages for BlackWhiteListActivity: a message with what equal to 1 starts a new
 * BlackWhiteListTask, and any other message is ignored.
 */
package com.baidu.security.foreground.harassintercept;

import android.os.Handler;
import android.os.Message;

/**
 * Handler.
 */
final class BlackWhiteListHandler extends Handler {
    /** BlackWhiteListActivity. */
    final BlackWhiteListActivity activity;

    BlackWhiteListHandler(BlackWhiteListActivity context) {
        super();
        activity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1 :
                // The task is stored on the activity before it runs, so the activity always refers
                // to the most recent load.
                activity.loadTask = new BlackWhiteListTask(activity);
                activity.loadTask.execute();
                break;
            default:
                break;
        }
    }
}
