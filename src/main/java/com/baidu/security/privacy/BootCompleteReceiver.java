/*
 * Starts PermissionPromptService on any broadcast it receives, after logging the action, but only
 * when the "auto_start" flag in the "security_guarder" preferences is true (it defaults to true
 * when unset) and AppPrefs.isExistApp() returns false. The action itself is not checked.
 */
package com.baidu.security.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.security.prefs.AppPrefs;

/**
 * Starts the permission prompt service on boot when auto start is enabled.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("boot", "receiver: " + intent.getAction());
        boolean isAutoStart = context.getSharedPreferences(
                "security_guarder", Context.MODE_PRIVATE)
                .getBoolean("auto_start", true);
        if (isAutoStart && !new AppPrefs(context).isExistApp()) {
            Intent intent1 = new Intent(context, PermissionPromptService.class);
            context.startService(intent1);
        }
    }

}
