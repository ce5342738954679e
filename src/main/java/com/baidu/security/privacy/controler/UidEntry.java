/*
 * Caches one uid's permission decisions: the pids seen for that uid, plus a states list indexed by
 * action type with one slot per PermissionType value, where -1 means no decision is cached.
 */
package com.baidu.security.privacy.controler;

import com.baidu.security.privacy.permission.PermissionType;

import java.util.ArrayList;

/**
 * UidEntry represents an UidEntry object, which is used to cache decisions.
 * 
 */

final class UidEntry {

    final UidPermissionCache manager;
    int uid;
    ArrayList pids;
    ArrayList states;

    UidEntry(UidPermissionCache manager, PermissionRequest uidStates) {
        this.manager = manager;
        this.uid = uidStates.uid;
        pids = new ArrayList();
        pids.add(uidStates.pid);
        int length = PermissionType.values().length;
        states = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            states.add(-1);
        }

        // An action type at or past the enum count leaves every slot at -1, so nothing is cached
        // for it.
        if (uidStates.actionType < length) {
            states.set(uidStates.actionType, uidStates.decision);
        }
    }
}
