/*
 * Sorts apps by stored decision, highest first, then by process name using the locale Collator.
 */
package com.baidu.security.privacy.ui;

import java.text.Collator;
import java.util.Comparator;

import com.baidu.security.privacy.controler.PermissionAppInfo;

final class StateThenNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object obj, Object obj2) {
        PermissionAppInfo permissionappinfo = (PermissionAppInfo) obj;
        PermissionAppInfo permissionappinfo2 = (PermissionAppInfo) obj2;
        if (permissionappinfo.getDefaultDecision() != permissionappinfo2.getDefaultDecision()) {
            // Higher values sort first, so ask (3) comes before deny (2) before allow (1). E.g.
            // comparing allow to ask returns 3 - 1 = 2, placing allow after ask.
            return permissionappinfo2.getDefaultDecision() - permissionappinfo.getDefaultDecision();
        } else {
            return collator.compare(permissionappinfo.getProcessName(), permissionappinfo2.getProcessName());
        }
    }
}
