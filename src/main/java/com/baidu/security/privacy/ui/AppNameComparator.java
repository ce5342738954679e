/*
 * Orders PermissionAppInfo entries by process name using the default locale's Collator, so sorting
 * follows locale rules rather than raw character codes.
 */
package com.baidu.security.privacy.ui;

import java.text.Collator;
import java.util.Comparator;

import com.baidu.security.privacy.controler.PermissionAppInfo;

final class AppNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object obj, Object obj2) {
        // Casts without checks, so a list holding anything other than PermissionAppInfo throws
        // ClassCastException during a sort.
        PermissionAppInfo permissionappinfo = (PermissionAppInfo) obj;
        PermissionAppInfo permissionappinfo2 = (PermissionAppInfo) obj2;

        return collator.compare(permissionappinfo.getProcessName(), permissionappinfo2.getProcessName());
    }
}
