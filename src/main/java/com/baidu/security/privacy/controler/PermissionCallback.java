package com.baidu.security.privacy.controler;

/**
 * PermissionCallback is an abstract listener when app request permission's result received or
 * trust state changed.
 * 
 */
public interface PermissionCallback {
    /**
     * Notified when application's permission request status received.
     */
    void onRequestResult(String packageName, int uid, int decision);

    /**
     * Notified when application trust state changed.
     * 
     * @param processName the application's process name
     * @param trusted application's trust status
     */
    void onTrustChanged(String processName, boolean trusted);
}
