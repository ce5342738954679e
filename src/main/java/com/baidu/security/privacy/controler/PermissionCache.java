/*
 * Caches per-uid permission decisions made through prompts, so later checks can be answered from
 * the cache. recordPermission stores a PendingPrompt's decision in a UidRecord keyed by uid, along
 * with the asking pid. queryPermission returns that decision only to a pid recorded for the uid,
 * and -1 otherwise. Action types 0 and 1 are never cached. The uid map is shared under its own
 * lock with a cleanup thread that queryPermission starts.
 */
package com.baidu.security.privacy.controler;

import android.os.Process;

import com.baidu.security.privacy.controler.PromptProcessor.PendingPrompt;
import com.baidu.security.privacy.permission.PermissionType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionCache {

    private static PermissionCache instance = null;

    private final HashMap<Integer, UidRecord> uidRecords = new HashMap<Integer, UidRecord>();

    /**
     * This is process CPU time in milliseconds, not wall-clock time, so cleanup spacing depends on
     * how busy the process is.
     */
    private long lastCleanupTime = Process.getElapsedCpuTime();

    /**
     * Holds one uid's pids and one status slot per PermissionType value, indexed by action type. A
     * slot of -1 means no cached decision.
     */
    class UidRecord {
        int uid;

        ArrayList<Integer> uids;

        ArrayList<Integer> statuses;

        UidRecord(PendingPrompt pp) {
            uid = pp.uid;
            uids = new ArrayList<Integer>();
            uids.add(pp.pid);
            int size = PermissionType.values().length;
            statuses = new ArrayList<Integer>(size);
            for (int i = 0; i < size; i++) {
                statuses.add(-1);
            }
            // An action type at or past the PermissionType count leaves every slot at -1, though
            // the record and its pid are still stored.
            if (pp.actionType < size) {
                statuses.set(pp.actionType, pp.decision);
            }
        }
    }

    private PermissionCache() {

    }

    public static PermissionCache getInstance() {
        if (instance == null) {
            instance = new PermissionCache();
        }
        return instance;
    }

    public boolean recordPermission(PendingPrompt pp) {
        // Rejected prompts return false and change nothing. Every other case returns true, even
        // when the status write below fails.
        if (pp == null || pp.actionType == 0
                || pp.actionType == 1) {
            return false;
        }

        UidRecord ur;
        synchronized (uidRecords) {
            ur = uidRecords.get(pp.uid);
        }
        if (ur == null) {
            ur = new UidRecord(pp);
            synchronized (uidRecords) {
                uidRecords.put(ur.uid, ur);
            }
        } else {
            synchronized (uidRecords) {
                if (!ur.uids.contains(pp.pid))
                    ur.uids.add(pp.pid);
            }
            try {
                ur.statuses.set(pp.actionType, pp.decision);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * resets the cached permission of the given action for the uid
     */
    public void resetPermission(int uid, int action) {
        synchronized (uidRecords) {
            UidRecord ur = uidRecords.get(uid);
            if (ur == null) {
                return;
            } else {
                try {
                    // The pid list is kept, so this uid's pids still match queries, but this
                    // action answers -1 until recordPermission sets it again.
                    ur.statuses.set(action, -1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int queryPermission(PermQuery perm) {
        int status = -1;
        if (perm == null) {
            return status;
        }

        if (perm.actionType != 0 && perm.actionType != 1) {
            UidRecord ur;
            synchronized (uidRecords) {
                ur = uidRecords.get(perm.uid);
            }
            if (ur != null) {
                // A pid not recorded for this uid gets -1, even if another process of the same uid
                // has a stored decision.
                if (ur.uids.contains(perm.pid)) {
                    try {
                        status = ur.statuses.get(perm.actionType);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        status = -1;
                    }
                }
            }
        }

        // periodically drop pids that no longer belong to their uid
        long curTime = Process.getElapsedCpuTime();
        // For example, with lastCleanupTime at 1000, cleanup first runs once CPU time passes
        // 3,601,000 ms. The check runs after the lookup, so the current query's result is
        // unaffected.
        if (curTime > lastCleanupTime + 60 * 60 * 1000) {
            lastCleanupTime = curTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (uidRecords) {
                        Iterator<Integer> ui = uidRecords.keySet().iterator();
                        while (ui.hasNext()) {
                            int uid = ui.next();
                            UidRecord ur = uidRecords.get(uid);
                            Iterator<Integer> pi = ur.uids.iterator();
                            while (pi.hasNext()) {
                                final int pid = pi.next();
                                // getUidForPid gives -1 on failure, so a pid whose uid can't be
                                // read is dropped as well.
                                if (getUidForPid(pid) != ur.uid) {
                                    pi.remove();
                                }
                            }
                            // A uid left with no pids loses its whole record, cached statuses
                            // included.
                            if (ur.uids.size() <= 0) {
                                ui.remove();
                                uidRecords.remove(uid);
                            }
                        }
                    }
                }
            }).start();
        }
        return status;
    }

    /**
     * Calls the hidden Process.getUidForPid through reflection and returns -1 if the lookup or the
     * call throws.
     */
    private static final int getUidForPid(final int pid) {
        int uid = -1;
        try {
            Method method = Process.class.getDeclaredMethod("getUidForPid", int.class);
            uid = (Integer)method.invoke(Process.class, pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }
}
