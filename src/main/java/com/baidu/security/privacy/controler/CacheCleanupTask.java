/*
 * Prunes the shared decision cache. Holding the entries lock, it walks every cached uid, drops
 * each pid whose current uid no longer equals the entry's uid, and removes any uid left with no
 * pids. lookupDecision starts it on a new thread at most once per hour of elapsed CPU time.
 */
package com.baidu.security.privacy.controler;

import java.util.Iterator;

/**
 * CacheCleanupTask removes items from cache when the underlying process
 * dies.
 * 
 */
final class CacheCleanupTask implements Runnable {
    final UidPermissionCache manager;

    CacheCleanupTask(UidPermissionCache manager) {
        this.manager = manager;
    }

    public final void run() {
        synchronized (manager.entries) {
            Iterator i = manager.entries.keySet().iterator();
            while (i.hasNext()) {
                int uid = ((Integer) i.next()).intValue();
                UidEntry entry = (UidEntry) manager.entries.get(uid);
                Iterator pids = entry.pids.iterator();
                // Trim the pid list
                while (pids.hasNext()) {
                    int pid = ((Integer) pids.next()).intValue();

                    if (UidPermissionCache.getUidForPid(pid) != entry.uid) {
                        pids.remove();
                    }
                }
                // An entry with no pids can never match, because lookupDecision requires the
                // asking pid to be listed.
                if (entry.pids.size() <= 0) {
                    i.remove();
                    manager.entries.remove(uid);
                }
            }
        }
    }
}
