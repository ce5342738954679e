package com.baidu.security.foreground.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.Collections;

/** What every phone has and Robolectric lacks: a home launcher, an input method, the system process. */
public final class Device {
    public static void setUp(Context context) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher";
        home.activityInfo.name = "com.android.launcher.Launcher";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        Settings.Secure.putString(context.getContentResolver(), "default_input_method",
                "com.android.inputmethod.latin/.LatinIME");
        ActivityManager.RunningAppProcessInfo system = new ActivityManager.RunningAppProcessInfo("system", 100,
                new String[] {"android"});
        system.uid = 1000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(system));
    }
}
