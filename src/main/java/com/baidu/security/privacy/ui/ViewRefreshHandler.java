/*
 * Lets other threads ask for a permission list refresh: a message whose what is 0 makes
 * permAdapter redraw on the thread whose Looper this handler was created on, and other codes are
 * ignored.
 */
package com.baidu.security.privacy.ui;

import android.os.Handler;
import android.os.Message;

final class ViewRefreshHandler extends Handler {
    final PermActivity activity;

    ViewRefreshHandler(PermActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.permAdapter.notifyDataSetChanged();
            break;
        }
    }
}
