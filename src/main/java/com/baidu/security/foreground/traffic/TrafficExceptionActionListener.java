/*
 * Carries out the choice made in the traffic exception dialog for the app the owning activity
 * describes, and finishes that activity when the dialog goes away. Each action logs a record
 * number and an app-info event with the package name to the behavior database. Action 0 only logs.
 * Action 1 marks the app through setAppRestricted and shows either a one-time add-app dialog or a
 * toast. Action 2 opens the system app details page and cleans up the app's uid.
 */
package com.baidu.security.foreground.traffic;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;

final class TrafficExceptionActionListener implements TrafficExceptionDialogListener {
    final TrafficExceptionDlgActivity activity;

    TrafficExceptionActionListener(TrafficExceptionDlgActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss() {
        // The activity is kept alive while the add-app dialog is showing. The trust button calls
        // onAction before dismissing, so on the first trust the add-app dialog is already up when
        // this runs.
        if (activity.addAppDialog == null
                || activity.addAppDialog != null
                && !activity.addAppDialog.isShowing()) {
            activity.finish();
            Logger
                    .debug("TrafficExceptionDlgActivity:traffic exception dlg dismiss, finish activity under the dlg");
        }
    }

    @Override
    public final void onAction(int action) {
        switch (action) {
            case 0: {
                // continue
                BehaviorDatabase.getInstance(activity.context)
                        .sendRecordNumber("1006009");

                BehaviorDatabase.getInstance(activity.context)
                        .sendAppInfo("3006011",
                                activity.packageName);

                Logger.debug("CONTINUE_BUTTON mLabel = " + activity.label
                        + " mPackageName = " + activity.packageName);
                break;
            }
            case 1: {
                // trust
                activity.appManager.setAppRestricted(activity.uid,
                        activity.packageName, true);

                // Only the first trust shows the add-app dialog. The flag is reset before showing
                // it, so later trusts fall through to the toast naming the app label.
                if (activity.trafficSettings
                        .isFirstTrustExceptionTraffic()) {
                    Logger
                            .debug("TrafficExceptionDlgActivity:first time to trust app");
                    activity.trafficSettings
                            .resetFirstTrustExceptionTraffic();
                    activity.addAppDialog.show();
                } else {
                    Toast.makeText(
                            activity,
                            activity
                                    .getString(
                                            R.string.traffic_exc_toast_add_app,
                                            activity.label),
                            Toast.LENGTH_SHORT).show();
                }

                BehaviorDatabase.getInstance(activity.context)
                        .sendRecordNumber("1006007");

                BehaviorDatabase.getInstance(activity.context)
                        .sendAppInfo("3006010",
                                activity.packageName);
                break;
            }
            case 2: {
                // close: open the system app details page
                final int sdkVersion = Build.VERSION.SDK_INT;

                Intent i = null;
                // API levels above 8 use the public details-settings action with a package URI,
                // and level 8 targets the settings component directly with a pkg extra. Below 8 no
                // page opens, but cleanup still runs.
                if (sdkVersion > 8) {
                    Uri packageURI = Uri.parse("package:" + activity.packageName);
                    i = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            packageURI);
                    // The new-task flag starts the settings page in its own task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } else if (sdkVersion == 8) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    i.putExtra("pkg", activity.packageName);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }

                activity.appManager.cleanupApp(activity.uid);

                BehaviorDatabase.getInstance(activity.context)
                        .sendRecordNumber("1006011");

                BehaviorDatabase.getInstance(activity.context)
                        .sendAppInfo("3006012",
                                activity.packageName);
                break;
            }
            default:
                break;
        }
    }
}
