/*
 * Decides whether to offer an update, builds the new-version dialog and starts the APK download
 * when the user accepts. showUpdateDialogIfNeeded is the entry point. It compares the installed
 * version code with the one UpdateManager holds, and only when the network is up and the remote
 * code is higher does it call createUpdateDialog and report a tag. The dialog text comes from
 * UpdateManager's VersionInfo, but the size comes from the value stored in AppPreferences. The
 * update button goes through onBlocked to startDownload; when the stored priority is 2, it also
 * runs the app's exit sequence and relaunches the main activity.
 */
package com.baidu.security.background.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.floatingwindow.FloatingManagerService;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.main.PopWindow;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.appupdate.UpdateManager;
import com.daldato.appupdate.DownloadStartListener;
import com.daldato.appupdate.VersionInfo;

/**
 * Provide helper methods for creating dialogs.
 */
public class UpdateDialogHelper {

    private Handler handler;
    private Context context;
    private AppPreferences settings;

    private boolean isForced;

    public UpdateDialogHelper(Context context, boolean isForced, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.settings = new AppPreferences(this.context);
        this.isForced = isForced;
    }

    public UpdateState onAllowed() {
        return null;
    }

    /**
     * Inflates the version layout, fills it from VersionInfo and preferences, picks the button set
     * from updateType, installs the key handler, shows the dialog and returns it. It expects
     * UpdateManager to already hold version info, which showUpdateDialogIfNeeded checks before
     * calling. fullScreen is passed straight to showIfNeeded.
     */
    public ConfirmDialog createUpdateDialog(boolean fullScreen) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View updateView =
                inflater.inflate(R.layout.new_version_layout, null);
        updateView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView newVersion =
                (TextView) updateView.findViewById(R.id.new_version_content);
        final TextView versionSize =
                (TextView) updateView.findViewById(R.id.version_update_size_content);
        final TextView mUpdateText =
                (TextView) updateView.findViewById(R.id.update_text_content);
        VersionInfo newversionAll;
        newversionAll = UpdateManager.getInstance(context).getVersionInfo();

        newVersion.setText(newversionAll.versionName);
        mUpdateText.setText(newversionAll.description);
        // The size is stored in bytes and shown in megabytes with two decimals; a stored 3145728
        // gives "3.00M".
        versionSize.setText(String.format("%.2fM", UpdateHelper
                .bytesToMegabytes(settings.getUpdateVersionSize())));
        ConfirmDialog updateDialog;

        final int updateType = newversionAll.updateType;
        // Type 0 gets a second button wired to ignoreListener, which only dismisses. Every other
        // type gets just the update button, so the dialog's buttons offer no way to decline.
        if (updateType == 0) {
            String btnOk = context.getString(R.string.now_update);
            updateDialog =
                    DialogFactory.createDialog(context, context.getResources().getString(
                            R.string.find_new), context.getString(R.string.next), ignoreListener,
                            btnOk, updateListener, updateView);
        } else {
            updateDialog =
                    DialogFactory.createDialog(context, context.getResources().getString(
                            R.string.find_new), context.getString(R.string.now_update),
                            updateListener, updateView);
        }
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode,
                    final KeyEvent event) {
                // Back is consumed in every case and dismisses the dialog. For type 2 it first
                // runs the same exit sequence as the update button: it marks the app as exiting,
                // stops the floating window and restarts SecurityMainActivity with CLEAR_TOP.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 退出
                    DebugLog.debug("__用户忽略则在主界面本次更新周期内不再提示。__");
                    if (2 == updateType) {
                        AppPreferences prefs = new AppPreferences(context);
                        prefs.setShowSplash(true);
                        BehaviorDb.getInstance(context).sendNumRecord("1010006");
                        DebugLog.debug("Robin behavior exit program.");
                        CommonMethods.closeSecurityStatus(context);
                        prefs.setExit(true);
                        SettingActivity.exiting = true;
                        PopWindow.active = false;
                        dialog.dismiss();
                        FloatingManagerService.requestStop();
                        context.startActivity(new Intent(context,SecurityMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {
                        dialog.dismiss();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        updateDialog.showIfNeeded(fullScreen);

        return updateDialog;
    }

    /**
     * click to start download.
     */
    DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// The download starts before the priority check, so it is requested even when the exit
        	// sequence follows. The check uses the priority UpdateHelper saved to preferences, not
        	// the dialog's VersionInfo.updateType.
        	onBlocked();
        	
        	final int priority = settings.getSaveNewVersionPriority();
            if (2 == priority) {
            	AppPreferences prefs = new AppPreferences(context);
				prefs.setShowSplash(true);
				BehaviorDb.getInstance(context).sendNumRecord("1010006");
				DebugLog.debug("Robin behavior exit program.");
				CommonMethods.closeSecurityStatus(context);
				prefs.setExit(true);
				SettingActivity.exiting = true;
				PopWindow.active = false;
				FloatingManagerService.requestStop();
				context.startActivity(new Intent(context,SecurityMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            dialog.dismiss();
        }
    };

    /**
     * ignore button.
     */
    DialogInterface.OnClickListener ignoreListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.debug("__用户忽略则在主界面本次更新周期内不再提示。__");
            dialog.dismiss();
        }
    };

    /**
     * Public entry to the same download path the update button uses.
     */
    public void onBlocked() {
        startDownload();
    }

    /**
     * start download the apk.
     */
    private void startDownload() {

        // UpdateManager runs the download; the listener only logs on start and does nothing on
        // finish.
        UpdateManager.getInstance(context).startDownload(new DownloadStartListener() {

            //apk文件开始下载
            @Override
            public void onStart() {
                DebugLog.debug("UpdateImpl", "StartDownload !!");
                
            }

            //apk文件下载完毕
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Returns null when UpdateManager has no version info, the network is down, or the remote code
     * is not higher than the installed one; otherwise it returns the dialog it showed. For
     * example, installed 120 and remote 121 shows the dialog and reports "dl-sta", while remote
     * 120 returns null.
     */
    public ConfirmDialog showUpdateDialogIfNeeded(boolean fullScreen) {
        ConfirmDialog result = null;
        int currentVersion = CommonMethods.getVersionCode(context);
        VersionInfo info = UpdateManager.getInstance(context).getVersionInfo();
        if (info != null) {
            int newVersion = info.versionCode;
            int mUpdateType = info.updateType;
            if (CommonMethods.isNetworkConnected(context)) {
                DebugLog.debug("___newVersion.compareTo(currentVersion)_" + (newVersion > currentVersion));
                if (newVersion > currentVersion) {
                    result = createUpdateDialog(fullScreen);
                    UpdateManager.getInstance(context).reportTag("dl-sta");
                }
            }
        }

        return result;
    }
}
