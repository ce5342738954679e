/*
 * Keeps a static list of Handlers. On notifyChange it sends message code 500 only to the most
 * recently registered handler, so earlier handlers receive nothing.
 */
package com.baidu.security.database;

import android.os.Handler;

import com.baidu.security.common.Logger;

import java.util.Vector;

public class DbChangeNotifier {
    protected static Vector listeners;

    static {
        listeners = new Vector();
    }

    public DbChangeNotifier() {
    }

    public static void notifyChange() {
        if (listeners.size() > 0) {
            Handler handler = (Handler) listeners
                    .get(-1 + listeners.size());
            handler.sendMessage(handler.obtainMessage(500));
        }
    }

    public static void registerMonitor(Handler handler) {
        Logger.debug("DBChangeNotify registerDBMonitor");
        // A handler that is already present is not added twice and keeps its earlier position.
        if (!listeners.contains(handler)) {
            listeners.add(handler);
        }
    }

    public static void unregisterMonitor(Handler handler) {
        if (handler != null)
            listeners.remove(handler);
    }
}
