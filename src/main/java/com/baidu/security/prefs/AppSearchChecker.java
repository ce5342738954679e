/*
 * Reports whether the package com.baidu.appsearch is installed by looking it up through
 * PackageManager.
 */
package com.baidu.security.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppSearchChecker {

    public static boolean isAppSearchInstalled(Context context) {
        try {
            android.content.pm.PackageInfo mPInfo = context
                    .getPackageManager().getPackageInfo("com.baidu.appsearch", 0);
            if (mPInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
