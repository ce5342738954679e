package com.baidu.security.privacy.controler;

/**
 * One app's decision for one permission type (0 allow-all, 1 allow, 2 deny, 3 ask).
 */
public final class PermissionChangeEvent {
    private final int actionType;
    private final int uid;
    private final String packageName;
    private final int decision;

    public PermissionChangeEvent(int actionType, int uid, String packageName, int decision) {
        this.actionType = actionType;
        this.uid = uid;
        this.packageName = packageName;
        this.decision = decision;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPermType() {
        return actionType;
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getDecision() {
        return decision;
    }

    public int getValue() {
        return decision;
    }
}
