/*
 * Runs one update check through UpdateManager and turns the result callback into AppPreferences
 * writes plus an empty message to an optional Handler. startUpdateCheck builds a fresh helper on
 * the application context and passes it as the listener to checkUpdate. A found update stores its
 * code, name, description, priority and size and turns the dialog flag on. No update clears those
 * fields, and a network error writes nothing. The handler receives what 0 for a network error, 1
 * for no update and 2 for an update found.
 */
package com.baidu.security.background.update;

import android.content.Context;
import android.os.Handler;

import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.appupdate.UpdateManager;
import com.daldato.appupdate.UpdateCheckListener;

import java.util.Map;

/**
 * Encapsulate usage of UpdateManager.
 */
public class UpdateHelper implements UpdateCheckListener {
    
    private UpdateManager updateManager;
    private Handler handler;
    private AppPreferences settings;

    /**
     * Private, so instances come only from startUpdateCheck. Both the manager and the preferences
     * are built on the application context.
     */
    private UpdateHelper(Context context, Handler handler) {
        this.updateManager = UpdateManager.getInstance(context.getApplicationContext());
        this.handler = handler;
        this.settings = new AppPreferences(context.getApplicationContext());
    }

    /**
     * New request to fetch update info; the result comes back through the callbacks below.
     */
    public void checkForUpdate() {
        updateManager.checkUpdate(this);
    }

    /**
     * called by UpdateManager when fail to get update result.
     */
    @Override
    public void onNetworkError() {
        DebugLog.writeLog("DXUpdateHelper", "checkUpdate failed because Network Error!");
        // Preferences stay untouched, so whatever an earlier check stored remains in place.
        sendStatus(0);
    }

    @Override
    public void onNoUpdate() {
        DebugLog.writeLog("DXUpdateHelper", "checkUpdate success but no update!");
        // Resets every stored update field to an empty or zero value and turns the dialog flag
        // off, so the saved data no longer describes a pending version.
        settings.setSaveNewVersionCode(0);
        settings.setSettingSaveNewVersionVersion("");
        settings.setSaveNewVersionName("");
        settings.setSaveNewVersionDes("");
        settings.setSaveNewVersionPriority(0);
        settings.setUpdateVersionSize(0L);
        settings.setUserShowNewversionDialog(false);
        sendStatus(1);
    }

    @Override
    public void onUpdateFound(int newVersionCode, String newVersionName, String mupdateDescription,
            int updatePriority, Map<String, String> map) {
        updateManager.reportTag("dl-ck");
        DebugLog.writeLog("DXUpdateHelper", "newVersionCode: " + newVersionCode
                + " newVersionName: " + newVersionName + " description: " + mupdateDescription
                + " priority: " + updatePriority);
        settings.setSaveNewVersionCode(newVersionCode);
        settings.setSettingSaveNewVersionVersion(newVersionName);
        settings.setSaveNewVersionName(newVersionName);
        String description = mupdateDescription;
        settings.setSaveNewVersionDes(description);
        settings.setSaveNewVersionPriority(updatePriority);
        // The size comes from the extra map under "update-file-size"; parseFileSize turns a
        // missing or bad value into the 2097152-byte default.
        settings.setUpdateVersionSize(UpdateHelper.parseFileSize(map.get("update-file-size")));
        settings.setUserShowNewversionDialog(true);
        sendStatus(2);
    }

    /**
     * send result to handler to notify UI.
     *
     * @param status update status.
     */
    private void sendStatus(int status) {
        // A null handler is allowed; the result then lands only in preferences.
        if (handler != null) {
            handler.sendEmptyMessage(status);
        }
    }

    public static void startUpdateCheck(Context context, Handler handler) {
        new UpdateHelper(context.getApplicationContext(), handler).checkForUpdate();
    }
    
    public static void placeholder() {
        // intentionally empty
    }

    /**
     * Parse file size. If parse failed, return default value.
     *
     * @param fileSize size string.
     * @return size of file.
     */
    public static long parseFileSize(String fileSize) {
        // A null, non-numeric or "0" string all end as 0 and are replaced by 2097152. For example,
        // "5242880" gives 5242880 and "abc" gives 2097152. A negative number passes through
        // unchanged.
        long result = 0;
        try {
            result = Long.parseLong(fileSize);
        } catch (Exception e) {
            // falls back to the default size below
        }
        if (result == 0) {
            result = 2097152L;
        }
        return result;
    }

    /**
     * Divides by 1048576 in float arithmetic, so 2097152 gives 2.0 and 1572864 gives 1.5.
     */
    public static float bytesToMegabytes(long size) {
        return size / (1024f * 1024);
    }

}
