/*
 * Adds a trust action to an app scan result row and carries out ignoring an app. createView reuses
 * the parent row and wires its first button to markIgnored, either straight away or, until the
 * user has once confirmed, through a shared confirmation dialog. markIgnored updates the inherited
 * ignored state, broadcasts the ignore, stores it off the main thread, logs a risk record and
 * toasts the app label. It then asks ScanManager to refresh and notifies the optional listener.
 * ProhibitItem and TrafficItem build on this and replace the button wiring or the ignore path.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.foreground.IgnoreBroadcaster;
import com.baidu.security.prefs.AppPreferences;

public class IgnorableItem extends AppFileResultItem {
    public interface IgnoreListener {
        void onIgnoreChanged(boolean ignore);

        void onIgnoreDone();
    }

    /**
     * String resources for the confirmation dialog; subclasses may swap them, as TrafficItem does
     * for the description.
     */
    public int descriptionRes = R.string.ignore_dialog_description;
    public int titleRes = R.string.ignore_dialog_title;
    protected IgnoreListener listener;
    /**
     * Static, so all items share one dialog; the showing check before creating it keeps a second
     * tap from stacking another dialog.
     */
    protected static ConfirmDialog dialog;

    public IgnorableItem() {
        flags = 4;
    }

    @Override
    public View createView(final Context context, View convertView) {
        RelativeLayout scan_result_item = (RelativeLayout) super.createView(
                context, convertView);

        final ImageView imgBtn1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_button);
        ImageView img1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_divider);
        imgBtn1.setImageResource(R.drawable.ic_trust);
        // The trust button and its divider are shown only for installed apps.
        if (info.installed) {
            imgBtn1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
        } else {
            imgBtn1.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
        }

        final AppPreferences preferences = new AppPreferences(context);
        imgBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user has confirmed the dialog, later taps ignore at once; the
                // preference is written only from the confirm button, so dismissing the dialog any
                // other way brings it back on the next tap.
                if (preferences.isEverShowIgnoreDialog()) {
                    markIgnored(context, true);
                } else {
                    String title = context.getString(titleRes);
                    String content = context.getString(descriptionRes);
                    String button = context.getString(R.string.scan_dialog_ok);

                    if (dialog == null || !dialog.isShowing()) {
                        dialog = DialogFactory.createDialog(context, title,
                                content, button,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        markIgnored(context, true);
                                        preferences
                                                .setEverShowIgnoreDialog(true);
                                        dialog.dismiss();
                                    }
                                });

                        dialog.showIfNotShowing(true);
                    }
                }

            }
        });

        return scan_result_item;
    }

    /**
     * Writes to AppInfoStore on an AsyncTask with no completion callback, so the stored state may
     * still be pending when markIgnored goes on to refresh ScanManager.
     */
    protected void trustInBackground(final String packageName,
            final boolean trusted, final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                new AppInfoStore(context).setIgnored(packageName, trusted);
                return null;
            }
        }.execute();
    }

    @Override
    public void markIgnored(Context context, boolean ignore) {
        // The base call sets ignored to true even when ignore is false.
        super.markIgnored(context, ignore);
        // Only ignoring is broadcast; un-ignoring still reaches the store through
        // trustInBackground.
        if (ignore) {
            IgnoreBroadcaster.addIgnore(context, info.packageName);
        }
        trustInBackground(info.packageName, ignore, context);
        // removed mirrors the new state, and the base isActionEnabled checks it, so an ignored
        // item stops being actionable.
        removed = ignore;
        if (ignore) {
            // The risk record carries this item's flags, e.g. 4 for a plain IgnorableItem or 32
            // for a ProhibitItem, which inherits this method.
            BehaviorDb
                    .getInstance(context)
                    .sendRiskRecord(
                            "3004003",
                            flags,
                            1,
                            info.packageName);
            // toast
            PackageInfo packageInfo = CommonMethods.getPackageInfo2(context, info.packageName);
            // The toast is skipped when the package lookup returns null.
            if (packageInfo != null) {
                CommonMethods.showToast(context, context.getResources()
                        .getString(R.string.ignore_toast,
                                packageInfo.applicationInfo.loadLabel(
                                        context.getPackageManager()).toString()));
            }
        }
        // Refresh and notification run for both ignoring and un-ignoring, before the listener is
        // told.
        ScanManager.getInstance(context).notifyChanged();
        NotificationHelper.showTrafficNotification(context);
        if (listener != null) {
            listener.onIgnoreChanged(ignore);
        }
    }
}
