/*
 * Holds the data of one scan finding in public fields, which are set directly or through plain
 * setters. setSecurity fills the level, both flags, the name and the path together and logs them;
 * setSecurityAndUid does the same and adds the uid. The class is Serializable, but the icon
 * drawable is transient, so it is skipped when serialized and comes back null after
 * deserialization.
 */
package com.baidu.security.scan;

import android.graphics.drawable.Drawable;

import com.baidu.security.common.DebugLog;

import java.io.Serializable;

/**
 * Object containing details about single result of virus scan.
 */
public class ScanResult2 implements Serializable {
    public String packageName;
    public String packageUid;
    public int securityLevel;
    /**
     * These flags are boxed Booleans, so they stay null until setSecurity assigns them.
     */
    public Boolean systemFlag;
    public Boolean riskFlag;
    public String filePath;
    public String suggestion;
    /**
     * Drawable is not serializable, so it is marked transient.
     */
    public transient Drawable icon;
    public String summary;
    public String[] permissions;
    public boolean selected;
    public boolean removable;
    public boolean checked;
    public boolean fromCache = false;
    public boolean ignoreDelete = false;
    public int sortOrder;
    public boolean whitelisted;
    public boolean ignored;
    public float score;
    public boolean highlighted = false;
    public boolean dismissed;
    public boolean newlyFound;
    public boolean expandable;
    public boolean pinned;

    public ScanResult2() {

    }

    public void setSecurity(int level, Boolean system, Boolean risk, String name, String path) {
        // Only the level and name are logged; the path and flags are not.
        DebugLog.debug("SCAN", "set security : " + level + " name : " + name);

        securityLevel = level;
        systemFlag = system;
        riskFlag = risk;
        filePath = path;
        packageName = name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setIgnoreDelete(boolean ignoreDelete) {
        this.ignoreDelete = ignoreDelete;
    }

    public void setSecurityAndUid(int level, Boolean system, Boolean risk, String name, String path,
            String uid) {
        // Delegates so the shared fields and the debug log are handled in one place, then adds the
        // uid.
        setSecurity(level, system, risk, name, path);
        packageUid = uid;
    }

    public void setRemovable(boolean enable) {
        this.removable = enable;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    public void setIgnored(boolean flag) {
        this.ignored = flag;
    }

    public void setDismissed(boolean flag) {
        this.dismissed = flag;
    }
}
