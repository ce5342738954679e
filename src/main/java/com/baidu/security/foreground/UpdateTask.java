/*
 * Checks for an app update for the settings screen without blocking the UI thread. onPreExecute
 * shows the activity's progress dialog, and doInBackground builds an UpdateChecker and runs
 * checkUpdate on the worker thread. onPostExecute then cancels the dialog, shows a toast depending
 * on a preference flag, and shows the update dialog only when an update is needed and the
 * activity's resumed2 flag is set. The fields carry the checker and its result from the background
 * step to the post step.
 */
package com.baidu.security.foreground;

import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.background.update.UpdateChecker;
import com.baidu.security.background.update.UpdateInfo;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class UpdateTask extends AsyncTask {
    /**
     * Holds the UpdateInfo result, not a checker; it starts as an empty UpdateInfo so it is
     * non-null before the check replaces it.
     */
    private UpdateInfo updateChecker = new UpdateInfo();
    private boolean hasUpdate = false;
    /**
     * Holds the UpdateChecker built in doInBackground, which onPostExecute reuses to create the
     * dialog.
     */
    private UpdateChecker updateDialog = null;
    final SettingActivity activity;

    UpdateTask(SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // Sets the update flag to 2 from the worker thread, before the check starts.
        this.activity.settingsPrefs.setIsUpdateFailToast(2);
        this.updateDialog = new UpdateChecker(this.activity, true, this.activity.messageHandler);
        this.updateChecker = this.updateDialog.checkUpdate();
        this.hasUpdate = this.updateChecker.isNeedsUpdate();
        Logger.debug("--update-flag---" + this.hasUpdate);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Void) obj);
        this.activity.progressDialog.cancel();
        // The flag was set to 2 before the check, so this branch runs only if the check replaced
        // it with 1007; resetting it to 0 stops the toast from showing again.
        if (this.activity.settingsPrefs.getIsUpdateFailToast() == 1007) {
            CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.cur_new));
            this.activity.settingsPrefs.setIsUpdateFailToast(0);
        }
        Logger.debug("--Dialog-flag---" + this.hasUpdate);
        // If either condition is false, the update result is dropped and no dialog is shown.
        if (this.hasUpdate && this.activity.resumed2) {
            this.updateDialog.createUpdateDialog(this.updateChecker, this.activity.resumed2);
        }
        this.activity.refreshTitleViews();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.progressDialog.showIfNeeded(true);
    }
}
