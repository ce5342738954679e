/*
 * Immutable record of one detected traffic exception: app label, package name, uid, type code and
 * detection time. Two records count as the same exception when uid and type match, whatever their
 * label, package or time.
 */
package com.baidu.security.traffic.exception;

import com.baidu.security.common.DebugLog;

public class TrafficExceptionInfo {

    public final String label;
    public final String packageName;
    public final int uid;
    public final int type;
    public final long time;

    public TrafficExceptionInfo(String packageName, String label, int uid,
            int type, long time) {
        this.label = label;
        this.packageName = packageName;
        this.uid = uid;
        this.type = type;
        this.time = time;
    }

    /**
     * Copy constructor, used so the stored list holds its own instance.
     */
    public TrafficExceptionInfo(TrafficExceptionInfo oldInfo) {
        this.label = oldInfo.label;
        this.packageName = oldInfo.packageName;
        this.uid = oldInfo.uid;
        this.type = oldInfo.type;
        this.time = oldInfo.time;
    }

    public boolean isSameException(TrafficExceptionInfo info) {
        return uid == info.uid && type == info.type;
    }

    public int getType() {
        return type;
    }

    public void logInfo() {
        DebugLog.debug(label
                + " : "
                + packageName
                + " : " + uid + " : " + type + " : " + time);
    }
}
