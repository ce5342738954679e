/*
 * Checks, off the main thread, whether the BootReceiver component in the app's own package is in
 * the ENABLED state and, if not, enables it through a SplashActivity helper. The reflective static
 * helper is used from API 16 on and the instance helper on older releases; SplashActivity.onCreate
 * starts this thread on every create.
 */
package com.baidu.security.foreground.guide;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

final class ComponentEnableThread extends Thread {
    final SplashActivity activity;

    ComponentEnableThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int sdkInt = Build.VERSION.SDK_INT;
        ComponentName cm = new ComponentName(
                "com.baidu.security",
                "com.baidu.security.reveiver.BootReceiver");
        boolean isEnabled = false;
        PackageManager pm = activity.getPackageManager();
        // Any state other than ENABLED, including DEFAULT and DISABLED, counts as not enabled and
        // leads to an explicit enable call.
        int enableStatus = pm.getComponentEnabledSetting(cm);
        if (enableStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            isEnabled = true; // already enabled, do nothing.
        } else {
            isEnabled = false;
        }

        // make sure the boot receiver is enabled; from Jelly Bean on the hidden API is used
        if (!isEnabled) {
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                SplashActivity.disableComponentReflect(cm);
            } else {
                activity.disableComponent(cm);
            }
        }
    }
}
