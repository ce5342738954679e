/*
 * Holds one installed app's details for listing and selection: its application info, package name,
 * icon, uid, a status code, selected and enabled flags, an index and a sort order. Only the
 * ApplicationInfo constructor fills in the last-modified date, which it reads from the app's
 * public source file. Every other field is set through its own setter, so packageName, icon and
 * uid are not taken from appInfo.
 */
package com.baidu.security.privacy.controler;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Date;

public class InstalledApp {

    private String packageName;

    // app's icon
    private Drawable icon;

    private int uid;

    // app is new installed or old, newly added app or old app
    private int status = 3;

    // app 's infomation include app's uid, icon,etc
    private ApplicationInfo appInfo;

    // last modified time of the app's source file
    private Date lastModified;

    private boolean selected;

    // whether the app is enabled
    private boolean enabled;

    public int index;

    private int sortOrder;

    /**
     * Leaves appInfo and lastModified null, so getLastModified returns null for apps built this
     * way.
     */
    public InstalledApp() {

    }

    public InstalledApp(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
        loadLastModified();
    }

    /**
     * Does nothing when appInfo is null. If the source file is missing, File.lastModified gives 0,
     * so the date falls at the epoch.
     */
    void loadLastModified() {
        if (appInfo != null) {
            String sourceDirFileName = this.appInfo.publicSourceDir;
            File file = new File(sourceDirFileName);
            lastModified = new Date(file.lastModified());
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setSortOrder(int sortOrder){
        this.sortOrder=sortOrder;
    }
    
    public int getSortOrder(){
        return this.sortOrder;
    }

}
