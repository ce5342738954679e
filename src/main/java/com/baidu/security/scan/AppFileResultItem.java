/*
 * Builds and drives one list row for an app or file flagged by a scan. createView fills the row
 * from the inherited info record, showing either the app name and icon or the file name with a
 * generic file icon. Once the item is settled, the row shows only the handled icon; otherwise it
 * offers a delete button that runs applyIgnore and a row click that calls openSettings on the item
 * stored as the view tag. applyIgnore either starts an uninstall and sends a risk record, or
 * deletes the file, marks the record deleted and notifies the scan manager's listeners. loadIcon
 * prefers the installed package's icon and fills in a missing app name along the way.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.scan.activity.ScanResultDetailActivity;

import java.io.File;

/**
 * {@link ScanResultItem} implementation for presenting the virus scan result.
 */
public class AppFileResultItem extends ScanResultItem {

    public AppFileResultItem() {
        // This value is sent as the risk_type extra in openSettings and as the category in the
        // risk record sent on uninstall.
        flags = 8;
    }

    @Override
    public View createView(final Context context, View view) {
        // A recycled row is reused as it is; only a fresh row is inflated and sized. It is
        // inflated without a parent, so it gets list layout params with a fixed 58 dp height here.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater
                    .inflate(R.layout.scan_result_list_item, null);
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    CommonMethods.dpToPx(context, 58.0F)));
            view = layout;
        }

        ImageView icon = (ImageView) view
                .findViewById(R.id.scan_result_list_icon);
        TextView name = (TextView) view
                .findViewById(R.id.scan_result_list_app_name);

        if (info.isApp) {
            name.setText(info.appName);
            icon.setImageDrawable(info.icon);
            icon.setDrawingCacheEnabled(true);
        } else {
            // Non-app results show only the last path segment, so /sdcard/a/b.apk is shown as
            // b.apk.
            name.setText(new File(info.filePath).getName());
            icon.setImageResource(R.drawable.ic_file);
            icon.setDrawingCacheEnabled(true);
        }

        View functionArea = view
                .findViewById(R.id.scan_result_list_function_area);
        // Icon shown once the result has been handled
        ImageView updateImage = (ImageView) view
                .findViewById(R.id.scan_result_list_handle_icon);
        // The tag is set in both branches. openSettings checks isSettled itself, so a row listener
        // left over from an earlier binding of a recycled view does nothing for a settled item.
        if (isSettled()) {
            // Hide the function button area
            functionArea.setVisibility(View.GONE);
            updateImage.setVisibility(View.VISIBLE);
            view.setTag(this);
        } else {

            // Show the function button area
            functionArea.setVisibility(View.VISIBLE);
            updateImage.setVisibility(View.GONE);

            // uninstall scan result item
            ImageView deleteButton = (ImageView) view
                    .findViewById(R.id.scan_result_list_second_button);

            deleteButton.setImageResource(R.drawable.ic_delete);

            // permission panel or detail panel
            ImageView settingDetailButton = (ImageView) view
                    .findViewById(R.id.scan_result_list_first_button);
            ImageView detailButtonRightDivider = (ImageView) view
                    .findViewById(R.id.scan_result_list_first_divider);
            // The first button slot and its divider are hidden because delete is the only action
            // this item offers.
            settingDetailButton.setVisibility(View.GONE);
            detailButtonRightDivider.setVisibility(View.GONE);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checked mark is cleared only for an installed app, before applyIgnore
                    // runs. Files and apps that are not installed keep their checked state.
                    if (info.installed && info.isApp) {
                        info.checked = false;
                    }
                    applyIgnore(context);
                }
            });

            // The tag lets the row click listener find the item that is currently bound to this
            // view, because recycled rows are rebound to other items.
            view.setTag(this);

            // Open settings panel if user has clicked anywhere outside the action area.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null) {
                        ScanResultItem item = (ScanResultItem) view.getTag();
                        item.openSettings(context);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void openSettings(Context context) {
        // Open the result details if not settled yet.
        if (!isSettled()) {
            Intent intent = new Intent(context, ScanResultDetailActivity.class);
            // Apps are identified by package name and files by path, and both go under the same
            // package_name extra.
            if (info.isApp) {
                intent.putExtra("package_name", info.packageName);
            } else {
                intent.putExtra("package_name", info.filePath);
            }
            intent.putExtra("risk_type", flags);
            context.startActivity(intent);
        }
    }

    @Override
    public Drawable loadIcon(Context context) {
        Drawable drawable;
        PackageInfo pkg = CommonMethods.getPackageInfo2(context, info.packageName);
        // When no package info is returned, the icon already held in info is used instead.
        if (pkg != null) {
            drawable = pkg.applicationInfo.loadIcon(context.getPackageManager());

            // The label is loaded only when no name is known yet, so an existing name is never
            // overwritten.
            if (TextUtils.isEmpty(info.appName)) {
                info.appName = (String) pkg.applicationInfo.loadLabel(context.getPackageManager());
            }
        } else {
            drawable = info.icon;
        }
        return drawable;
    }

    @Override
    public void applyIgnore(Context context) {
        // The base handling runs first, then the removal specific to this item type.
        super.applyIgnore(context);
        if (info.isApp) {
            // For an app, the uninstall is only requested here. Unlike the file branch, the record
            // is not marked deleted and listeners are not notified.
            CommonMethods.uninstallApp(context, info.packageName);
            BehaviorDb.getInstance(context)
                    .sendRiskRecord("3004003", flags, 2, info.packageName);
        } else {
            File file = new File(info.filePath);
            if (file.exists()) {
                // If the delete fails, the method returns without marking the record deleted or
                // notifying listeners.
                if (!file.delete()) {
                    return;
                }
            } else {
                // A file that is already gone is treated as deleted after a toast tells the user
                // so.
                CommonMethods.showToastResId(context, R.string.already_deleted);
            }
            info.deleted = true;
            ScanManager.getInstance(context).notifyListeners();
        }
    }
}
