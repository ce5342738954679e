/*
 * Adds launcher shortcuts for the app: one that opens the one key clean activity and one that
 * opens the splash screen. Each install method first asks the launcher's favorites provider,
 * through hasShortcut, whether an entry with the shortcut's title exists. Only when none is found
 * does it broadcast the launcher INSTALL_SHORTCUT intent through createShortcut and record a flag
 * in its own SharedPreferences file. The main shortcut is further gated by that saved flag. On
 * devices whose model string contains "HTC", a hint toast follows.
 */
package com.baidu.security.onekey;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.guide.SplashActivity;

/**
 * Test is there any shortcut on desktop, if there is no such an icon then add
 * one on the home desktop.
 */
public final class ShortcutInstaller {

    /**
     * create a new shortcut and its name is shortcutName,the shortcut will
     * launch the "shortcutclassName" .
     * @param shortcutClassName launch class name
     * @param iconId icon id
     * @param shortcutName shortcut name
     */
    private static void createShortcut(Context context,
                                       String shortcutClassName,
                                       int iconId,
                                       String shortcutName) {
        // A null class name means no broadcast and no error.
        if (shortcutClassName != null) {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            // Asks launchers that honor this extra not to add a second shortcut with the same
            // name.
            shortcutIntent.putExtra("duplicate", false);
            ComponentName componentName = new ComponentName(
                context.getPackageName(), shortcutClassName);
            // This is the intent the launcher fires when the shortcut is tapped: MAIN plus the
            // LAUNCHER category, aimed at a component in this package, so a tap behaves like a
            // launch from the app list.
            Intent backIntent = new Intent(Intent.ACTION_MAIN);
            backIntent.setComponent(componentName);
            backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, backIntent);
            // The icon is passed as a resource reference, so the launcher loads it from this app's
            // resources.
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
                .fromContext(context, iconId);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);
            // The broadcast returns nothing, so the caller cannot tell whether a launcher accepted
            // the shortcut.
            context.sendBroadcast(shortcutIntent);
        }
    }

    /**
     * install clear shortcut.
     */
    public static void installClearShortcut(Context mContext,
                                            boolean isShortCutGuide) {
        SharedPreferences shortCutSP = mContext.getSharedPreferences(
            "shortcut_install", Context.MODE_PRIVATE);
        shortCutSP.getBoolean("shortcut_install", false);
        String shortCutName = mContext.getString(R.string.onekey_clear);
        // Matching is by the localized title, so a shortcut created under another locale's string
        // is not found.
        if (!hasShortcut(mContext, shortCutName)) {
            createShortcut(mContext, ShortcutOneKeyActivity.class.getName(),
                R.drawable.onekey_clear_icon,
                mContext.getString(R.string.onekey_clear));
            // Written after the broadcast but never checked before creating, so for the clear
            // shortcut only hasShortcut decides.
            shortCutSP.edit()
                      .putBoolean("shortcut_install", true)
                      .commit();
            String model = CommonUtils.getDeviceModel();
            Logger.debug("--model---" + model);

            // Case-sensitive match on the model string, whereas hasShortcut lowercases
            // Build.BRAND.
            if (model.contains("HTC")) {
                CommonUtils.showToast(mContext, mContext.getResources()
                    .getString(R.string.htc_toast_home));
            }
        }
    }

    /**
     * detect whether there is an icon shortcut is existed in the desktop
     * @param context {@code Context}
     * @param shortcutName shortcut name
     * @return true if has shortcut
     */
    private static boolean hasShortcut(Context context, String shortcutName) {
        // Picks the favorites authority: the stock launcher, launcher2 on API 8 and above, and the
        // HTC launcher whenever the brand contains "htc" in any case; the HTC check runs last, so
        // it overrides the API choice.
        String gp = "com.android.launcher.settings";
        if (Build.VERSION.SDK_INT >= 8) {
            gp = "com.android.launcher2.settings";
        }
        if (Build.BRAND.toLowerCase().contains("htc")) {
            gp = "com.htc.launcher.settings";
        }
        final Uri uri = Uri.parse("content://" + gp + "/favorites?notify=true");
        ContentResolver cr = context.getContentResolver();
        boolean isHasShortcut = false;
        // A null name returns false without querying.
        if (shortcutName != null) {
            try {
                // The title is bound as a selection argument, so it is matched exactly.
                Cursor cur = cr.query(uri, null,
                    "title=?", new String[] {shortcutName}, null);
                if (cur != null && cur.getCount() > 0) {
                    isHasShortcut = true;
                }
                // Any exception, such as a missing provider or a denied read, leaves the result
                // false, so callers go on to create the shortcut.
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return isHasShortcut;
    }

    /**
     * install main shortcut.
     */
    public static void installMainShortcut(Context mContext,
                                           boolean isShortCutGuide) {
        SharedPreferences shortCutSP = mContext.getSharedPreferences(
            "shortcut_preference", Context.MODE_PRIVATE);
        // Once this flag is saved, the main shortcut is never created again from here, even if the
        // user later removes it.
        boolean isSaved = shortCutSP.getBoolean(
            "save_main_shortcut", false);
        // Both conditions must hold: no matching entry in the launcher's favorites and no saved
        // flag.
        if (!hasShortcut(mContext, mContext.getString(R.string.desk_app_name))
            && !isSaved) {
            createShortcut(mContext, SplashActivity.class.getName(),
                R.drawable.app_logo, mContext.getString(R.string.desk_app_name));
            shortCutSP
                .edit()
                .putBoolean("save_main_shortcut", true)
                .commit();
            String model = CommonUtils.getDeviceModel();
            Logger.debug("--model---" + model);
            if (model.contains("HTC")) {
                CommonUtils.showToast(mContext, mContext.getResources()
                    .getString(R.string.htc_toast_short_cut));
            }
        }
    }
}
