/*
 * Handler tied to an AppListAdapter. handleMessage defers to the base Handler, and its switch has
 * only a default branch, so no message triggers any action here.
 */
package com.baidu.security.foreground.netmanage;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler {
    final AppListAdapter adapter;

    AdapterHandler(AppListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            default:
                break;
        }

    }
}
