/*
 * Closes the pop window it was built for when a broadcast with the action destory.pop.window
 * arrives; other actions are ignored.
 */
package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PopWindowCloseReceiver extends BroadcastReceiver {

    final PopWindow window;

    PopWindowCloseReceiver(PopWindow popWindow) {
        window = popWindow;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("destory.pop.window")) {
            window.finish();
        }
    }
}
