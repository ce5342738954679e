/*
 * Shows the list of packages for upload. onCreate creates the AppInfoStore and AppPrefs and
 * registers a preference listener. It looks up the list, footer and empty views and builds a
 * loading dialog that can be cancelled. It then starts ScanUploadLoadTask and registers the upload
 * handler with AppInfoStore. String results arrive through onResult and are posted to the UI
 * thread as an IgnoreMarkRunnable.
 */
package com.baidu.security.scan.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.StringCallback;
import com.baidu.security.prefs.AppPrefs;

import java.io.File;
import java.util.List;

public class ScanUploadActivity extends TitleBaseActivity implements StringCallback {
	ListView uploadListView;
	AppPrefs packageMonitor;
	AppInfoStore uploadManager;
	Handler uploadHandler = new ScanUploadHandler(this);
	protected ScanUploadLoadTask uploadTask;
    LoadingDialog loadingDialog;
    List uploadItems;
    View footerView;
    TextView noUploadContent;

    // True when the upload state is 1, the package is not installed, or its APK file is empty
    static boolean shouldSkipUpload(ScanUploadActivity activity, String packageName) {
        PackageInfo info = CommonUtils.getPackageInfo2(activity, packageName);
        // Short-circuit order matters: a null info returns true before sourceDir is read. An
        // installed package whose APK file has length 0 also returns true.
        return (activity.uploadManager.findRisk(packageName) != null && activity.uploadManager.findRisk(packageName).extraCount == 1) || info == null
                || new File(info.applicationInfo.sourceDir).length() <= 0L;
    }

	@Override
	public final void onResult(String packageName) {
		runOnUiThread(new IgnoreMarkRunnable(this, packageName));
	}

	@Override
    protected final void configureTitle(TitleConfig config) {
        // The layout is set here, and the view lookups in onCreate after super.onCreate rely on it
        // being in place.
        setContentView(R.layout.upload_list);
        config.titleMode = 2;
        config.rightMode = 3;

        config.title = getResources().getString(R.string.upload_list);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.uploadManager = new AppInfoStore(this);
        this.packageMonitor = new AppPrefs(this);
		this.packageMonitor.registerListener(this.prefsListener);
        footerView = findViewById(R.id.upload_listview_footer);
        this.noUploadContent = (TextView) findViewById(R.id.no_ignore_content);
		this.uploadListView = (ListView) findViewById(R.id.upload_listview);
		// Cancelling the loading dialog goes to ScanUploadCancelListener.
		loadingDialog = DialogUtils.createLoadingDialog(this, null, getString(R.string.loading), new ScanUploadCancelListener(this));
        this.uploadTask = new ScanUploadLoadTask(this, (byte) 0);
        this.uploadTask.execute(new Void[0]);
		AppInfoStore.registerMonitor(this.uploadHandler);
	}

	@Override
	protected void onDestroy() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
        this.uploadListView =null;
		super.onDestroy();
		System.gc();
	}

    @Override
    public final void onBackClicked() {
        // The transition is set before the base back handling runs.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back finishes with the left-slide transition and consumes the key; all other keys go to
		// the base class.
		case KeyEvent.KEYCODE_BACK:
            finish();
			overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
			break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    /**
     * As a field initializer, the listener already exists when onCreate registers it.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new InstalledDbPreferenceListener(this);
}
