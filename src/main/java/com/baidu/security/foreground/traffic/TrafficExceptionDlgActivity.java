/*
 * Shows a dialog about an app's abnormal data use on top of an empty, untitled activity. onCreate
 * reads uid, package name, label and reason from the launching intent, builds the exception dialog
 * with the app's icon and the reason and shows it; the first-trust dialog is configured as well
 * but not shown by this code. onDestroy dismisses whichever of the two is still showing.
 */
package com.baidu.security.foreground.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.appscan.TrafficExceptionManager;

public class TrafficExceptionDlgActivity extends Activity {

	TrafficExceptionManager appManager;
	AppPrefs trafficSettings;
	Context context;

	int uid;
	String packageName, label;
	private String exceptionReason;
	TrafficExceptionDialog exceptionDialog;
	FirstTrustDialog addAppDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty);
        appManager = TrafficExceptionManager.getInstance(this);
        trafficSettings = new AppPrefs(this);

        Intent intent = getIntent();
		if (intent != null) {
			uid = intent.getIntExtra("key_uid", -1);
			packageName = intent.getStringExtra("key_packagename");
			label = intent.getStringExtra("key_label");
			exceptionReason = intent.getStringExtra("key_exception");
			// A missing uid (default -1) or an empty reason returns early, leaving the activity
			// open with no dialog.
			if (uid == -1 || TextUtils.isEmpty(exceptionReason)) {
				return;
			}
			addAppDialog = new FirstTrustDialog(this);
			addAppDialog.setHead(getString(R.string.traffic_exc_dialog_title_add_app));
			addAppDialog.setContent(getString(R.string.traffic_exc_dialog_msg_add_app));
			addAppDialog.setButtonText(getString(R.string.dialog_iknow));
			addAppDialog.setListener(new FirstDialogDismissListener(this));
			Logger.debug("TrafficExceptionDlgActivity:show a new traffic exception dlg, uid="
					+ uid + "packagename=" + packageName);
			// The uid is passed as the dialog type, and actions go to a
			// TrafficExceptionActionListener holding this activity.
			exceptionDialog = new TrafficExceptionDialog(this);
			exceptionDialog.setType(uid);
			exceptionDialog
					.setListener(new TrafficExceptionActionListener(this));
			Drawable appIcon = appManager.getAppIcon(packageName);
			exceptionDialog.setAppIcon(appIcon);
			exceptionDialog.addContent(exceptionReason);
			exceptionDialog.show();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog from outliving the activity window it is attached to.
		if (exceptionDialog != null && exceptionDialog.isShowing()) {
			exceptionDialog.dismiss();
		}
		if (addAppDialog != null && addAppDialog.isShowing()) {
			addAppDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
