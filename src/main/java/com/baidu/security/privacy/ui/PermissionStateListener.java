/*
 * Callbacks the dispatch handler makes for a permission-type change, a finished load and a package
 * change.
 */
package com.baidu.security.privacy.ui;

public interface PermissionStateListener {
    void onPermissionStateChanged(int perm);

    void onItemsUpdated(AppListResult appslistresult, Integer integer);

    void onPackageChanged(String packages, boolean flag);
}
