package com.baidu.security.privacy.controler;

import android.os.Process;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * UidPermissionCache is a cache implementation for permission decision.
 * 
 */
public final class UidPermissionCache {

    /**
     * The singleton instance.
     */
    private static UidPermissionCache instance = null;

    /**
     * Maps Integer uid to UidEntry. Every access must hold the entries lock, because the cleanup
     * thread iterates the map under it.
     */
    final HashMap entries = new HashMap();

    private long lastCleanTime = 0;

    /**
     * Prevents the default constructor of UidPermissionCache from creating a
     * new instance.
     * 
     * @see #getInstance()
     */
    private UidPermissionCache() {
        // Cleanup timing counts this process's CPU time in milliseconds, not wall-clock time.
        this.lastCleanTime = Process.getElapsedCpuTime();
    }

    /**
     * Gets the singleton of UidPermissionCache.
     * 
     * @return the singleton
     */
    public static UidPermissionCache getInstance() {
        if (null == instance) {
            instance = new UidPermissionCache();
        }

        return instance;
    }

    /**
     * Gets uid for the pid.
     * 
     * @param pid the process id
     * @return the uid
     */
    static final int getUidForPid(int pid) {
        // Returns -1 if the reflective lookup or call throws for any reason.
        int result = -1;
        try {
            Method getUidForPid = Process.class.getDeclaredMethod(
                    "getUidForPid", int.class);
            result = ((Integer) getUidForPid.invoke(Process.class, pid))
                    .intValue();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up an application's decision of the permission type.
     * 
     * @param request the prompt request with uid, pid and action type
     * @return the decision, or -1 if none is cached
     */
    public final int lookupDecision(PromptInfo request) {
        // Returns a cached decision only when the uid has an entry that has already seen this pid;
        // otherwise -1.
        int result = -1;

        if (null == request) {
            return result;
        }
        // action types 0 and 1 are never cached
        if (request.actionType != 0
                && request.actionType != 1) {
            UidEntry entry;
            synchronized (entries) {
                entry = (UidEntry) entries.get(request.uid);
            }

            if (null != entry) {
                if (entry.pids.contains(request.pid)) {
                    try {
                        // states is indexed by action type; an index past the PermissionType count
                        // throws here and leaves -1.
                        result = ((Integer) entry.states.get(request.actionType))
                                .intValue();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs for every non-null request, including types 0 and 1. At most once per 60*60*1000 =
        // 3,600,000 ms of CPU time, a new cleanup thread is started.
        long now = Process.getElapsedCpuTime();
        if (now > (lastCleanTime + 60 * 60 * 1000)) {
            lastCleanTime = now;
            Thread UidPermCleanUpThread = new Thread(new CacheCleanupTask(this));
            UidPermCleanUpThread.start();
        }

        return result;
    }

    /**
     * Clears cached decision for the application's permission type.
     * 
     * @param uid the application's uid
     * @param permType the permission type
     */
    public final void clearDecision(int uid, int permType) {
        synchronized (entries) {
            UidEntry entry = (UidEntry) entries.get(uid);
            if (null != entry) {
                try {
                    // -1 is the same "no decision" value that lookupDecision returns.
                    entry.states.set(permType, -1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the request &amp; decision.
     * 
     * @param request the PermissionRequest that contains the decision, app's
     *            uid, pid and permission type
     * @return true if succeed, or false if failed
     */
    public final boolean storeRequest(PermissionRequest request) {
        // Returns false only for null or action types 0 and 1; an out-of-range action type still
        // returns true.
        boolean result = true;
        // action types 0 and 1 are never cached
        if (null == request || request.actionType == 0
                || request.actionType == 1) {
            return false;
        }

        UidEntry entry;
        synchronized (entries) {
            entry = (UidEntry) entries.get(request.uid);
        }
        if (null == entry) {
            // A new entry already holds this request's pid and decision, so only the
            // existing-entry branch sets them.
            entry = new UidEntry(this, request);
            synchronized (entries) {
                entries.put(entry.uid, entry);
            }
        } else {
            // Prevents the same pid from being listed twice.
            synchronized (entries) {
                if (!entry.pids.contains(request.pid)) {
                    entry.pids.add(request.pid);
                }
            }

            try {
                entry.states.set(request.actionType, request.decision);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
