/*
 * Bundles an ApplicationInfo with an integer uid in one mutable holder.
 */
package com.baidu.security.background.addetector;

import android.content.pm.ApplicationInfo;

public class AppInfoHolder {
    public ApplicationInfo appInfo;
    public int uid;

    /**
     * Stores both arguments as given, without checking for null.
     */
    public AppInfoHolder(ApplicationInfo info, int uid) {
        this.appInfo = info;
        this.uid = uid;
    }
}
