/*
 * Shows a list of apps for upload. The list is filled by an UploadListTask started in onCreate,
 * with a cancelable loading dialog prepared beforehand. Scanner, settings, list view and data live
 * in package-visible fields, and the activity passes itself to its helper objects: the task, the
 * UploadHandler given to AppScanner, the settings change listener and the dialog's cancel
 * listener. shouldSkipPackage decides which packages are left out. The back key and the title back
 * button both play the same left slide transition.
 */
package com.baidu.security.foreground.scan;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.common.AppUtils;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.data.AppScanner;
import com.baidu.security.settings.AppSettings;

import java.io.File;
import java.util.List;

public class ScanUploadActivity extends TitleBaseActivity {
    LoadingDialog loadingDialog;
    ListView uploadListView;
    List uploadList;
    View uploadListFooter;
    AppSettings appSettings;
    TextView noContentText;
    AppScanner appScanner;
    protected UploadListTask scanTask;
    /**
     * Created along with the activity, but handed to appScanner only after the task has started.
     */
    Handler scanHandler = new UploadHandler(this);

    @Override
    protected void setupPage(PageConfig config) {
        setContentView(R.layout.upload_list);
        config.titleType = 2;
        config.titleMode = 3;
        config.title = getResources().getString(R.string.upload_list);
    }

    /**
     * Kept in a field and registered with AppSettings in onCreate.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener settingsListener = new SettingsChangeListener(this);

    private void initViews() {
        uploadListFooter = findViewById(R.id.upload_listview_footer);
        noContentText = (TextView) findViewById(R.id.no_ignore_content);
        uploadListView = (ListView) findViewById(R.id.upload_listview);
        // The loading dialog is only created here, not shown; LoadingCancelListener handles
        // cancelling it.
        loadingDialog = DialogHelper.createCancelableLoadingDialog(this, null, getString(R.string.loading),
                new LoadingCancelListener(this));
    }

    /**
     * shouldSkipPackage 判断是否应该跳过目标应用
     */
    final boolean shouldSkipPackage(String packageName) {
        // Returns true when the scanner reports state 1, when no PackageInfo is found, or when the
        // APK has length zero. File.length also returns 0 for a missing file. The null check comes
        // before sourceDir is read, so a package that is not found returns true instead of
        // throwing. An installed app in any other state returns false.
        PackageInfo newAppInfo = AppUtils.getPackageInfo(ScanUploadActivity.this, packageName);
        int status = appScanner.getPackageState(packageName);
        if (status == 1 || newAppInfo == null || new File(newAppInfo.applicationInfo.sourceDir).length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appScanner = new AppScanner(this);
        appSettings = new AppSettings(this);
        appSettings.registerChangeListener(settingsListener);
        initViews();

        // The task is started before appScanner receives the handler.
        scanTask = new UploadListTask(this);
        scanTask.execute();
        appScanner.setHandler(scanHandler);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            // Called straight after finish so the exit uses the left slide animations; all other
            // keys go to the base class.
            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackButtonClick() {
        // The transition is set before the base back handler runs.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackButtonClick();
    }
}
