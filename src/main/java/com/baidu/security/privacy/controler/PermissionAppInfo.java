/*
 * Holds per-application data for the permission screens: the ApplicationInfo, a cached icon, pid,
 * process name, trust and decision values, and the APK's last-modified time. Most members are
 * plain getters and setters. The only derived value is lastModified, read from the file at
 * publicSourceDir when the object is built with non-null info.
 */
package com.baidu.security.privacy.controler;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Date;

/**
 * PermissionAppInfo represents an application with permissions.
 * 
 */
public final class PermissionAppInfo {

    // Application info. Doesn't contain any state, but persistent stuff such as
    // package name.
    private ApplicationInfo appInfo;

    // Application's icon (cached here)
    private Drawable icon;

    // when decision is not found from database
    private boolean notExistDb;

    private boolean defaultTrusted;

    public int sortOrder;

    private int pid;

    private String processName;

    public String getProcessName() {
        return processName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setDefaultTrusted(boolean defaultTrusted) {
        this.defaultTrusted = defaultTrusted;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setDefaultDecision(int defaultDecision) {
        this.defaultDecision = defaultDecision;
    }

    public void setNotExistDb(boolean notExistDb) {
        this.notExistDb = notExistDb;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Starts at 0 until setDecision is called.
     */
    private int decision;

    public void setDecision(int decision) {
        this.decision = decision;
    }

    public int getDefaultDecision() {
        return defaultDecision;
    }

    /**
     * Field initializers run before either constructor body, so defaultDecision is 3 until
     * setDefaultDecision changes it.
     */
    private int defaultDecision = 3;

    public PermissionAppInfo(ApplicationInfo info) {
        appInfo = info;
        if (appInfo != null) {
            String apkPath = appInfo.publicSourceDir;
            // File.lastModified returns 0 for a missing or unreadable file, giving the epoch date
            // rather than an error.
            lastModified = new Date(new File(apkPath).lastModified());
        }
    }

    /**
     * Leaves appInfo and lastModified null; a null info argument to the other constructor does the
     * same.
     */
    public PermissionAppInfo() {
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public Date getLastModified() {
        return lastModified;
    }

    // When was the last apk modified?
    private Date lastModified;

    public boolean isDefaultTrusted() {
        return defaultTrusted;
    }

    public boolean isNotExistDb() {
        return notExistDb;
    }

    public int getDecision() {
        return decision;
    }
}
