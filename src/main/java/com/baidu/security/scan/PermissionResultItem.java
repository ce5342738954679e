/*
 * Presents one scan result whose risk is a permission held by an app, as a list row that can deny
 * that permission. createView reuses the parent row and, while the privacy engine is usable, shows
 * a prohibit button. That button calls markIgnoredFlag with true, which runs the parent's handling
 * and then confirmDeny. confirmDeny asks for confirmation in a dialog only the first time, as
 * tracked by a preference, and otherwise denies at once. denyPermission sends the change, sets
 * hasIcon so the action turns disabled, notifies the scan manager and shows a toast.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.privacy.ui.PermSettingsActivity;
import com.baidu.security.privacy.view.SwitchDialog;

/**
 * {@link ScanResultItem} implementation for showing the result of permission
 * security.
 */
public class PermissionResultItem extends IgnorableItem {

    public PermissionResultItem() {
        // The same value as the 64 category in RiskTypeRow's header switch.
        flags = 64;
    }

    @Override
    public boolean isActionEnabled() {
        // An action is offered only while the record is neither deleted nor hidden and no deny has
        // been applied. denyPermission sets hasIcon to true, which turns the action off.
        return !info.deleted && !hasIcon && !info.hidden;
    }

    @Override
    public View createView(final Context context, View view) {
        // super.createView may hand back a recycled row, so the first button's visibility is set
        // in both branches below.
        RelativeLayout ignoreRow = (RelativeLayout)
                super.createView(context, view);
        final ImageView ignoreButton = (ImageView) ignoreRow
                .findViewById(R.id.scan_result_list_first_button);
        final ImageView ignoreDivider = (ImageView) ignoreRow
                .findViewById(R.id.scan_result_list_first_divider);

        // Only show the deny permission button if the privacy engine is usable.
        if (LogicManager.getInstance(context).isEngineUsable()) {
            ignoreButton.setVisibility(View.VISIBLE);
            ignoreDivider.setVisibility(View.VISIBLE);
            ignoreButton.setImageResource(R.drawable.ic_prohibit);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markIgnoredFlag(context, true);
                }
            });
        } else {
            ignoreButton.setVisibility(View.GONE);
            ignoreDivider.setVisibility(View.GONE);
        }

        return ignoreRow;
    }

    @Override
    public void openSettings(Context context) {
        // Show the permission settings ui while the item is not settled.
        if (!isSettled()) {
            Intent intent = new Intent(context, PermSettingsActivity.class);
            // The permission screen receives the app's uid and package name under these keys.
            intent.putExtra("PACKAGE_UID_KEY", info.packageUid);
            intent.putExtra("PACKAGE_NAME_KEY", info.packageName);
            context.startActivity(intent);
        }
    }

    @Override
    public void markIgnoredFlag(Context context, boolean flag) {
        // The parent's flag handling runs before the deny flow starts.
        super.markIgnoredFlag(context, flag);

        confirmDeny(context);
    }

    private void confirmDeny(final Context context) {
        AppPreferences prefs = new AppPreferences(context);
        // The preference is cleared before the dialog is shown. The prompt therefore appears only
        // once, even if the user cancels and nothing is denied.
        if (!prefs.isBillGuardFirstDenyPermission()) {
            denyPermission(context);
        } else {
            // Ask for confirmation the first time the SEND_SMS permission is denied.
            prefs.clearBillGuardFirstDenyPermission();

            SwitchDialog dialog = new SwitchDialog(context, 2);
            dialog.setTitle(R.string.deny_permission_dialog_title);
            dialog.setContent(context.getString(R.string.deny_permission_dialog_content,
                    info.appName,
                    context.getString(R.string.action_send_sms)));
            // Only the right button denies the permission; the left and middle callbacks do
            // nothing.
            dialog.setButtons(R.string.dialog_cancel, R.string.dialog_ok,
                    new SwitchDialog.SwitchDialogListener() {
                        @Override
                        public void onRightClick() {
                            denyPermission(context);
                        }

                        @Override
                        public void onMiddleClick() {
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
            dialog.show();
        }
    }

    private void denyPermission(Context context) {
        // Deny the permission for this app.
        LogicManager.getInstance(context).setActionPermissionAsync(
                info.packageUid, 1, 2);
        // The listener is optional and is skipped when null.
        if (listener != null) {
            listener.onChanged();
        }

        // Mark the action as done so it is no longer enabled.
        hasIcon = true;
        // hasIcon is set before the scan manager is notified, so anything refreshed by the
        // notification already sees the action as disabled.
        ScanManager.getInstance(context).notifyChanged();

        // Show toast after denied the SEND_SMS permission.
        showDenyToast(context);
    }

    private void showDenyToast(Context context) {
        // The toast names the app and the send SMS action, matching the dialog text.
        Toast.makeText(
                context,
                context.getString(R.string.deny_permisson_toast_content,
                        info.appName,
                        context.getString(R.string.action_send_sms)),
                Toast.LENGTH_SHORT)
                .show();
    }
}
