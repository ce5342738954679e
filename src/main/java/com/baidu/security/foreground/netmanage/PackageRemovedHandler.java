/*
 * Handles package-removal messages for NetManageActivity. For what 302, msg.obj is read as a
 * package name and the first list item whose description equals it is removed. The adapter is then
 * notified so the row disappears.
 */
package com.baidu.security.foreground.netmanage;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.background.firewall.PluginItem;

import java.util.ArrayList;

/**
 * NetManageActivity页面处理应用卸载消息，更新UI的Handler。
 *
 */
final class PackageRemovedHandler extends Handler {
    final NetManageActivity activity;

    PackageRemovedHandler(NetManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String packageName = (String) msg.obj;
        switch (msg.what) {
        case 302:
            if (activity.adapter != null) {
                ArrayList apps = activity.adapter.getApps();
                for (PluginItem app : (ArrayList<PluginItem>) apps) {
                    if (app.getDescription().equals(packageName)) {
                        // Breaking right after remove stops the for-each loop before it can throw
                        // ConcurrentModificationException; only the first match is removed.
                        apps.remove(app);
                        break;
                    }
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }

            break;

        default:
            break;
        }
    }

}
