/*
 * Immutable record of one app's traffic entry: its icon, label, package name, traffic size and a
 * boolean flag, all set once in the constructor and exposed as public finals.
 */
package com.baidu.security.traffic;

import android.graphics.drawable.Drawable;

/**
 * Application Traffic Info
 * 
 */
public final class AppTrafficInfo {
    public final Drawable icon;
    public final String label;
    public final long size;
    public final String packageName;
    public final boolean flagged;

    public AppTrafficInfo(Drawable icon, String label, long size, String packageName,
            boolean flagged) {
        this.icon = icon;
        this.label = label;
        this.size = size;
        this.packageName = packageName;
        this.flagged = flagged;
    }

}
