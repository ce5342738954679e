package com.baidu.security.privacy.controler;

/**
 * One permission query from the engine: who asks (uid, pid, process, package), for which action
 * type, and the decision written back (1 allow, 2 deny, 3 ask).
 */
public final class PermQuery {
    public int uid;
    public int pid;
    public String processName;
    public String packageName;
    public int permissionId;
    public int actionType;
    public String permissionName;
    public String permissionDetail;
    public boolean isNotExistDb;
    public String appLabel;
    public String appVersion;
    public int decision;
}
