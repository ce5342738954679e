package com.baidu.security.privacy.autolaunch;

/**
 * What makes an app start by itself: receivers of the trigger actions (boot first) and of the
 * wake actions; the ignored packages are never listed.
 */
final class AutoLaunchConfig {
    static final String[] IGNORED_PACKAGES = {
            "com.baidu.security", "android", "com.android.phone", "com.android.systemui"
    };

    static final String[] TRIGGER_ACTIONS = {
            "android.intent.action.BOOT_COMPLETED"
    };

    static final String[] WAKE_ACTIONS = {
            "android.net.conn.CONNECTIVITY_CHANGE", "android.intent.action.USER_PRESENT",
            "android.intent.action.PACKAGE_ADDED", "android.intent.action.PACKAGE_REMOVED",
            "android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED"
    };
}
